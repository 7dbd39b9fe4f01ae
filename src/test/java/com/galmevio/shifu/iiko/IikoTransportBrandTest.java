/*
 * Checks, on the data file named by brand(), that the courier "courier-1" read back through the
 * repository sits at latitude 50.4501 and longitude 30.5234.
 */
package com.galmevio.shifu.iiko;

import static org.junit.Assert.assertEquals;

import com.galmevio.shifu.data.entities.CourierInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The iiko Transport brand's jobs (ApiSettings.IikoTransportData), and its couriers. */
@RunWith(RobolectricTestRunner.class)
public class IikoTransportBrandTest extends IikoJobs {
    @Override
    protected String brand() {
        return "iiko-transport-brand.json";
    }

    @Test
    public void theCourierIsWhereIikoLastSawThem() throws Exception {
        // start is given a lambda that leaves the preferences it receives unchanged.
        start(preferences -> { });
        CourierInfo courier = repository().getCourierInfoById("courier-1").blockingGet();
        // A delta of 0 demands the exact double, so the stored coordinates must turn into these
        // literals with no rounding at all.
        assertEquals(50.4501, courier.getPosition().getLat(), 0);
        assertEquals(30.5234, courier.getPosition().getLng(), 0);
    }
}
