package lifecycle

import androidx.lifecycle.s_2
import androidx.lifecycle.v_2
import androidx.lifecycle.x_2

/**
 * Lets the click listeners call getLifecycleScope() on a CourseFragment receiver.
 */
fun x_2.getLifecycleScope(): s_2 = v_2.a(c())
