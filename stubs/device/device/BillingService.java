// Stand-in for the device's store (Play's billing service), bound for the Play billing intent by
// the host. It lists the coin offers p0-p4 and answers every purchase unpaid: nothing is bought,
// so nothing is owned or consumed.
package device;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Answers in-app billing calls from a fixed catalogue of coin offers p0 to p4, and purchaseResult
 * gives the host's purchase screen its answer; while paid gives false, every purchase comes back
 * canceled, so owned stays empty for getPurchases and consumePurchase.
 */
public class BillingService extends IInAppBillingService.Stub
{
	static final int OK = 0, USER_CANCELED = 1, ITEM_UNAVAILABLE = 4, ITEM_NOT_OWNED = 8;
	private static final int[] COINS = {100, 300, 700, 1500, 4000};
	private static final String[] PRICES = {"0,99 €", "2,49 €", "4,99 €", "9,99 €", "19,99 €"};
	/** The purchase screen's intent action; the host answers it with purchaseResult. */
	public static final String PURCHASE = "com.android.vending.billing.PURCHASE";

	protected final ArrayList<String> owned = new ArrayList<>();

	@Override public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus)
	{
		ArrayList<String> details = new ArrayList<>();
		for( String sku : skus.getStringArrayList("ITEM_ID_LIST") )
		{
			int i = index(sku);
			if( i >= 0 )
				details.add(json("productId", sku, "type", type, "price", PRICES[i], "title", COINS[i] + " coins", "description", COINS[i] + " coins"));
		}
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", OK);
		b.putStringArrayList("DETAILS_LIST", details);
		return b;
	}

	@Override public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		Bundle b = new Bundle();
		if( index(sku) < 0 )
		{
			b.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
			return b;
		}
		Intent purchase = new Intent(PURCHASE).setPackage("com.android.vending").putExtra("sku", sku).putExtra("payload", developerPayload);
		b.putInt("RESPONSE_CODE", OK);
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, purchase, PendingIntent.FLAG_IMMUTABLE));
		return b;
	}

	@Override public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", OK);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned));
		return b;
	}

	@Override public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		for( String purchase : owned )
			if( purchase.contains("\"" + purchaseToken + "\"") )
			{
				owned.remove(purchase);
				return OK;
			}
		return ITEM_NOT_OWNED;
	}

	/** Whether the buyer pays. A store stand-in never takes payment. */
	protected boolean paid()
	{
		return false;
	}

	/** What the purchase screen answers for the purchase request: its result code and data. */
	public Intent purchaseResult(Intent request, int[] resultCode)
	{
		Intent data = new Intent();
		if( !paid() )
		{
			resultCode[0] = android.app.Activity.RESULT_CANCELED;
			data.putExtra("RESPONSE_CODE", USER_CANCELED);
			return data;
		}
		String token = java.util.UUID.randomUUID().toString();
		String purchase = json("productId", request.getStringExtra("sku"), "purchaseToken", token, "developerPayload", request.getStringExtra("payload"), "purchaseState", "0");
		owned.add(purchase);
		resultCode[0] = android.app.Activity.RESULT_OK;
		data.putExtra("RESPONSE_CODE", OK);
		data.putExtra("INAPP_PURCHASE_DATA", purchase);
		// Play signs the purchase data with the app's RSA key; this stub gives a hex hash of it
		// instead.
		data.putExtra("INAPP_DATA_SIGNATURE", Integer.toHexString(purchase.hashCode()));
		return data;
	}

	private static int index(String sku)
	{
		return sku.matches("p[0-4]") ? sku.charAt(1) - '0' : -1;
	}

	private static String json(String... pairs)
	{
		JSONObject o = new JSONObject();
		try
		{
			for( int i = 0; i < pairs.length; i += 2 )
				o.put(pairs[i], pairs[i + 1]);
		}
		catch( JSONException e )
		{
			throw new IllegalStateException(e);
		}
		return o.toString();
	}
}
