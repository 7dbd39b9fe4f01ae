package com.galmevio.shifu.data.net.api.posterAPI.interfaceAPI;

import io.reactivex.functions.Function;

/**
 * Holds fourteen captured arguments and passes them to APIPosterObservers in the same order,
 * together with the api given to apply.
 */
public final class PosterObserversFunction implements Function {
    public final String value0;
    public final String value1;
    public final String value2;
    public final String value3;
    public final String value4;
    public final String value5;
    /**
     * The only non-String argument, and it keeps position 6 in the forwarded call.
     */
    public final int value6;
    public final String value7;
    public final String value8;
    public final String value9;
    public final String value10;
    public final String value11;
    public final String value12;
    public final String value13;

    public PosterObserversFunction(final String arg0, final String arg1, final String arg2, final String arg3, final String arg4, final String arg5, final int arg6, final String arg7, final String arg8, final String arg9, final String arg10, final String arg11, final String arg12, final String arg13) {
        this.value0 = arg0;
        this.value1 = arg1;
        this.value2 = arg2;
        this.value3 = arg3;
        this.value4 = arg4;
        this.value5 = arg5;
        this.value6 = arg6;
        this.value7 = arg7;
        this.value8 = arg8;
        this.value9 = arg9;
        this.value10 = arg10;
        this.value11 = arg11;
        this.value12 = arg12;
        this.value13 = arg13;
    }

    @Override
    public final Object apply(Object api) {
        // The argument is cast to APIInterfacePoster, so any other type throws ClassCastException
        // here.
        return APIPosterObservers._lambda$pX1JyojiTlvhfe_b5EOTN_dA3lI(this.value0, this.value1, this.value2, this.value3, this.value4, this.value5, this.value6, this.value7, this.value8, this.value9, this.value10, this.value11, this.value12, this.value13, (APIInterfacePoster) api);
    }
}
