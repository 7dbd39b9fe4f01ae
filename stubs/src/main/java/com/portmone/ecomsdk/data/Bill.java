// Stand-in for the Portmone SDK's bill (com.portmone.ecomsdk.data.Bill), which the registry does not
// serve: the result of a Portmone payment, with only the status that the app reads.
package com.portmone.ecomsdk.data;

import java.io.Serializable;

public class Bill implements Serializable {
    private final String status;

    public Bill(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
