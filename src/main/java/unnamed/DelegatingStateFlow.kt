package unnamed

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

internal class DelegatingStateFlow<T>(delegate: StateFlow<T>, private val context: ContextHolder?) : StateFlow<T> by delegate, CancellableFlowMarker<T>, FusionCapableFlow<T> {
     /**
      * Fusion is passed this wrapper, not the delegate, so the fused flow is built from the
      * wrapper.
      */
     override fun fuse(context: HostContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> {
        return fuseStateFlow(this, context, capacity, onBufferOverflow)
    }
}
