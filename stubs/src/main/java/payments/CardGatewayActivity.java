// Stand-in for the card payment screens of the gateways whose SDKs the registry does not serve:
// Portmone, LiqPay, Fondy, UniPay, VivaWallet, Clever and MilliKart (billing: not rebuilt). It takes
// no card: it keeps the payment it was asked for and answers in the gateway's own words that the
// payment was declined, or that it was paid only after a test's own call to setPaid(true).
// Portmone's answer is its Bill (extra "BILL"), the others' a status (extra "status").
package payments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.portmone.ecomsdk.data.Bill;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardGatewayActivity extends Activity {
    public static final String EXTRA_STATUS = "status";

    /** Each gateway's words for a paid and for a declined payment. */
    private static final Map<String, String[]> STATUSES = new HashMap<>();
    static {
        STATUSES.put("portmone", new String[]{"PAYED", "REJECTED"});
        STATUSES.put("liqpay", new String[]{"success", "failure"});
        STATUSES.put("fondy", new String[]{"approved", "declined"});
        STATUSES.put("unipay", new String[]{"APPROVED", "DECLINED"});
        STATUSES.put("vivawallet", new String[]{"success", "failure"});
        STATUSES.put("clever", new String[]{"SUCCESS", "FAILURE"});
        STATUSES.put("millikart", new String[]{"approved", "declined"});
    }

    private static boolean paid;
    private static final List<Bundle> payments = new ArrayList<>();

    /** Set only by a test: the next payments are paid. */
    public static void setPaid(boolean paid) {
        CardGatewayActivity.paid = paid;
    }

    /** The payments asked for: gateway, sum, orderId, description. */
    public static List<Bundle> payments() {
        return payments;
    }

    public static Intent newIntent(Context context, String gateway, double sum, String orderId, String description) {
        return new Intent(context, CardGatewayActivity.class)
                .putExtra("gateway", gateway)
                .putExtra("sum", sum)
                .putExtra("orderId", orderId)
                .putExtra("description", description);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle payment = getIntent().getExtras();
        payments.add(payment);
        String gateway = payment.getString("gateway");
        String status = STATUSES.get(gateway)[paid ? 0 : 1];
        Intent result = new Intent();
        if ("portmone".equals(gateway)) {
            result.putExtra("BILL", new Bill(status));
        } else {
            result.putExtra(EXTRA_STATUS, status);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
