package com.galmevio.shifu.domain.model.poster.pojo

/** Poster's client groups (clients.getGroups): each group's id, name and discount percent. */
class GroupPosterResponse(val response: List<Response>?) {
    class Response(val clientGroupsId: String, val clientGroupsName: String, val clientGroupsDiscount: String)
}
