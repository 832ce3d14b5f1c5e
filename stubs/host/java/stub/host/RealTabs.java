package stub.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own shadows of the tab classes only record the tabs, so a TabActivity shows no tab
 * and starts no tab activity. These shadows replace them: Host and Spec implement nothing, so the
 * framework's real tab code runs; Local stands in for the device's start of an embedded activity
 * (which Robolectric cannot do), building it as Robolectric builds any activity, with the group as
 * its parent, and handing its window to the tab; Group and Tabs only let a child's finish() finish
 * the group, as on a device. Registered in robolectric.properties.
 */
public class RealTabs {

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
		@RealObject
		ActivityGroup group;

		@Implementation
		protected boolean isFinishing() {
			Activity child = group.getLocalActivityManager().getCurrentActivity();
			return super.isFinishing() || child != null && child.isFinishing();
		}
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	@Implements(LocalActivityManager.class)
	public static class Local {
		@RealObject
		LocalActivityManager real;
		private final Map<String, Activity> started = new HashMap<String, Activity>();
		private Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			Activity child = started.get(id);
			// As on a device, the same id with another activity replaces the one started before.
			if (child == null || !child.getComponentName().equals(intent.getComponent())) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent);
				Shadows.shadowOf(controller.get()).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
				child = controller.create().start().postCreate(null).resume().get();
				started.put(id, child);
			}
			current = child;
			return child.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.get(id);
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}
	}
}
