/*
 * Captures every value of a reservation request when constructed. When applied as an RxJava
 * Function, it passes those values and the supplied API object to
 * APIPosterObservers.createReservation. This lets the request values be fixed first and the
 * APIInterfacePoster instance be provided later by whatever operator applies the function. The
 * fields are final and public, so the captured values can be read but not changed after
 * construction.
 */
package com.galmevio.shifu.data.net.api.posterAPI.interfaceAPI;

import io.reactivex.functions.Function;

public final class PosterObserversFunction implements Function {
    public final String spotId;
    public final String phone;
    public final String tableId;
    public final String duration;
    public final String guestsCount;
    public final String dateReservation;
    /**
     * type is the one non-String value and is passed through as an int.
     */
    public final int type;
    public final String firstName;
    public final String lastName;
    public final String email;
    public final String sex;
    public final String birthday;
    public final String address;
    public final String comment;

    public PosterObserversFunction(final String spotId, final String phone, final String tableId, final String duration, final String guestsCount, final String dateReservation, final int type, final String firstName, final String lastName, final String email, final String sex, final String birthday, final String address, final String comment) {
        this.spotId = spotId;
        this.phone = phone;
        this.tableId = tableId;
        this.duration = duration;
        this.guestsCount = guestsCount;
        this.dateReservation = dateReservation;
        this.type = type;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.sex = sex;
        this.birthday = birthday;
        this.address = address;
        this.comment = comment;
    }

    /**
     * The argument is cast to APIInterfacePoster, so applying this to any other object throws
     * ClassCastException. The value createReservation returns is handed back as is.
     */
    @Override
    public final Object apply(Object api) {
        return APIPosterObservers.createReservation(this.spotId, this.phone, this.tableId, this.duration, this.guestsCount, this.dateReservation, this.type, this.firstName, this.lastName, this.email, this.sex, this.birthday, this.address, this.comment, (APIInterfacePoster) api);
    }
}
