package com.galmevio.shifu.iiko;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The iiko brand's jobs (ApiSettings.IikoData: the iiko API). */
@RunWith(RobolectricTestRunner.class)
public class IikoBrandTest extends IikoJobs {
    @Override
    protected String brand() {
        return "iiko-brand.json";
    }
}
