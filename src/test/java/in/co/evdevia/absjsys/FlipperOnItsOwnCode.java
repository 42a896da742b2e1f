package in.co.evdevia.absjsys;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Leaves ViewAnimator to its own code, which wraps to the first child as on a device, also when
 * there is none; Robolectric's shadow would divide by the child count.
 */
@Implements(ViewAnimator.class)
public class FlipperOnItsOwnCode extends ShadowViewGroup {
}
