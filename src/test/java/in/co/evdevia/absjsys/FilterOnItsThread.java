package in.co.evdevia.absjsys;

import android.widget.Filter;

import org.robolectric.annotation.Implements;

/**
 * Leaves Filter to its own code, which filters on a thread of its own and publishes on the main
 * thread, as on a device; Robolectric's shadow would filter at once.
 */
@Implements(Filter.class)
public class FilterOnItsThread {
}
