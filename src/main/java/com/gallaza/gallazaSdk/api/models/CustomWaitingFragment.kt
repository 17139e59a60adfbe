/*
 * Sealed type whose FragmentProvided case wraps an androidx Fragment instance.
 */
package com.gallaza.gallazaSdk.api.models

import androidx.fragment.app.Fragment

sealed class CustomWaitingFragment {
    data class FragmentProvided(val fragment: Fragment) : CustomWaitingFragment()
}
