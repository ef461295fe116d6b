/*
 * Wraps a StateFlow whose StateFlow members are all forwarded to the delegate, and keeps a Job
 * alongside it. Fusion requests are answered by handing this wrapper, with the requested context,
 * capacity and overflow policy, to fuseStateFlow.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

internal class DelegatingStateFlow<T>(delegate: StateFlow<T>, private val job: Job?) : StateFlow<T> by delegate, CancellableFlowMarker<T>, FusionCapableFlow<T> {
     override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> {
        return fuseStateFlow(this, context, capacity, onBufferOverflow)
    }
}
