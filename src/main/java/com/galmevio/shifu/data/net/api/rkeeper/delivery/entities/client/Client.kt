/*
 * Models r_keeper Delivery clients and the bodies that create or update them, and converts between
 * these and the app's User.
 */
package com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.client

import com.galmevio.shifu.domain.model.shifu.User

class Client(val id: String, val firstName: String?, val lastName: String?, val phone: String, val contacts: List<Contact>) {

    class Contact(val id: String, val typeId: ContactType, val value: String)

    companion object {
        /**
         * Null first and last names become empty strings on the User.
         */
        fun toUser(client: Client): User = User().apply {
            id = client.id
            phone = client.phone
            firstName = client.firstName.orEmpty()
            lastName = client.lastName.orEmpty()
            // Only the first EMAIL contact is used as the e-mail. With no such contact the e-mail
            // is empty; PHONE contacts are ignored.
            email = client.contacts.firstOrNull { it.typeId == ContactType.EMAIL }?.value.orEmpty()
        }
    }
}

enum class ContactType {
    PHONE,
    EMAIL
}

class CreateClientRequest(val firstName: String?, val lastName: String?, val phone: String, val contacts: List<Contact>) {

    class Contact(val typeId: ContactType, val value: String) {
        companion object {
            fun createEmailContact(email: String) = Contact(ContactType.EMAIL, email)
        }
    }

    companion object {
        /** The e-mail becomes the client's contact when the user gave one. */
        fun from(user: User) = CreateClientRequest(
            user.firstName, user.lastName, user.phone,
            listOfNotNull(user.email?.takeIf { it.isNotBlank() }?.let(Contact.Companion::createEmailContact))
        )
    }
}

/**
 * The update sends names and phone only. Contacts change through the separate contact endpoints.
 */
class UpdateClientRequest(val firstName: String?, val lastName: String?, val phone: String) {
    companion object {
        fun from(user: User) = UpdateClientRequest(user.firstName, user.lastName, user.phone)
    }
}

/**
 * Body for changing the value of one existing contact.
 */
class UpdateClientContactRequest(val value: String)
