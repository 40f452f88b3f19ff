/*
 * Returns a device identifier as a UUID string, using the value stored under "unique_id" in
 * preferences when it is not null. Otherwise it builds one from the hash codes of the ANDROID_ID
 * setting, the telephony device id and the build serial. It falls back to a random UUID only when
 * all three are missing.
 */
package revolution.football.manager.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

import revolution.football.manager.App;

public class ID
{
	@SuppressLint("NewApi")
	public static String getUniqueId()
	{
		String unique_id = PrefsUtil.get().getString("unique_id");

		if (unique_id == null)
		{
			final String				 android_id		   = Settings.Secure.getString(App.context.getContentResolver(), Settings.Secure.ANDROID_ID);
			final TelephonyManager 		 tm 			   = (TelephonyManager) App.context.getSystemService(Context.TELEPHONY_SERVICE);
			final String 				 device_id 		   = tm.getDeviceId();
			@SuppressLint("HardwareIds") String 	 serial_number = null;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
				serial_number = Build.SERIAL;

			UUID uuid;

			// Each int hash is sign-extended to fill one long half of the UUID, so the id carries
			// at most 64 bits of hashed input.
			if (android_id == null && device_id == null)
			{
				if (serial_number == null)
					uuid = UUID.randomUUID();
				else
					uuid = new UUID("".hashCode(), serial_number.hashCode());
			}
			else
			{
				final String identifier;

				if (android_id == null)
				{
					identifier = "";
				}
				else
				{
					/*
					 *	This fixed ANDROID_ID value is treated as missing
					 */

					if (android_id.equals("9774d56d682e549c"))
						identifier = "";
					else
						identifier = android_id;
				}

				if (device_id == null)
				{
					if (serial_number == null)
						uuid = new UUID(identifier.hashCode(), "".hashCode());
					else
						uuid = new UUID(identifier.hashCode(), serial_number.hashCode());
				}
				else
				{
					// When a device id exists, it takes the second half ahead of the serial
					// number.
					uuid = new UUID(identifier.hashCode(), device_id.hashCode());
				}
			}

			unique_id = uuid.toString();
		}

		return unique_id;
	}
}
