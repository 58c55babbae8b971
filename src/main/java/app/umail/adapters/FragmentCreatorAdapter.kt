/*
 * Backs a ViewPager2 with a list of fragment factories, one page per factory.
 */
package app.umail.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentCreatorAdapter(
    parent: Fragment,
    private val creators: List<() -> Fragment>,
) :
    FragmentStateAdapter(parent) {

    override fun getItemCount(): Int = creators.size


    /**
     * Calls the factory again on each call, so every call builds a new fragment.
     */
    override fun createFragment(position: Int): Fragment = creators[position]()


}
