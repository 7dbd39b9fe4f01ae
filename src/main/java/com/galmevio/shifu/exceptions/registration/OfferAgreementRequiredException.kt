/*
 * Subclasses UserDataException without members, so one base catch covers it.
 */
package com.galmevio.shifu.exceptions.registration

class OfferAgreementRequiredException : UserDataException()
