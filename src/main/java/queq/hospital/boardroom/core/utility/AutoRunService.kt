package queq.hospital.boardroom.core.utility

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent

/**
 * The accessibility service the boards look for (BaseActivity.isAccessibilityOn). Enabling it in
 * the system settings is all it takes; it reacts to no event.
 */
class AutoRunService : AccessibilityService() {

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}

    override fun onInterrupt() {}
}
