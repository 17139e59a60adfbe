/*
 * Lets callers reach a mutable LiveData of login responses wrapped in Event without depending on
 * the implementing class.
 */
package app.gallaza.viewmodel

import androidx.lifecycle.MutableLiveData
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetLoginResponse
import events.Event

interface UrjanetLoginResultProvider {
    val urjanetLoginResult: MutableLiveData<Event<UrjanetLoginResponse>>
}
