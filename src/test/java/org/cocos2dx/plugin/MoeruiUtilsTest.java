package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

public class MoeruiUtilsTest extends PluginTestBase {
	@Test
	public void carrierIsTheProviderAndNumber() {
		TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(manager).setSimOperatorName("中国移动");
		shadowOf(manager).setLine1Number("13800000000");
		assertEquals("中国移动 13800000000", MoeruiUtils.getCarrier(activity));
	}

	@Test
	public void smsGoesToTheReceiverInParts() {
		// The device's SMS service, which divideMessage asks for the subscription to divide for.
		ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDelegatingProxy(ISms.class, new Object() {
			public IBinder asBinder() {
				return new Binder();
			}

			public int getPreferredSmsSubscription() {
				return 1;
			}
		}));
		StringBuilder content = new StringBuilder();
		// Fifty copies of six non-ASCII characters make 300 characters. That is more than one
		// UCS-2 SMS holds, so divideMessage must split it.
		for (int i = 0; i < 50; i++) {
			content.append("乐里斗十三水");
		}
		List<String> parts = SmsManager.getDefault().divideMessage(content.toString());
		assertTrue(parts.size() > 1);

		MoeruiUtils.sendSMS("10086", "13800000000", content.toString());
		// The shadow keeps only the last sent message. Matching it to the last part shows that
		// sendSMS divided the text instead of sending it whole.
		ShadowSmsManager.TextSmsParams last = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13800000000", last.getDestinationAddress());
		assertEquals("10086", last.getScAddress());
		assertEquals(parts.get(parts.size() - 1), last.getText());
	}

	@Test
	public void smsWithANullArgumentSendsNothing() {
		// Cleared first, so a message left from earlier cannot fail the null assertion.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		MoeruiUtils.sendSMS("10086", null, "hello");
		MoeruiUtils.sendSMS(null, "13800000000", "hello");
		MoeruiUtils.sendSMS("10086", "13800000000", null);
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}
}
