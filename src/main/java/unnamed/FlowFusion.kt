/*
 * Fusion hooks for flows: interfaces for flows that can fold buffer and flowOn operators into
 * themselves, and the rule for a StateFlow, which turns those operators into the cheapest
 * equivalent flow.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flowOn

/** Marks a flow that checks for cancellation on each emission. */
internal interface CancellableFlowMarker<out T> : Flow<T>

/** A flow that builds its own fused form for a context, a capacity and an overflow strategy. */
internal interface FusionCapableFlow<T> : Flow<T> {
    fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T>
}

/**
 * A state flow is already conflated and never suspends its emitter: a buffer of at most one that
 * drops the oldest, or no buffer at all in the same context, leaves [flow] as it is.
 */
internal fun <T> fuseStateFlow(
    flow: StateFlow<T>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
): Flow<T> {
    // E.g. capacity Channel.CONFLATED with DROP_OLDEST returns flow itself, with no flowOn
    // applied.
    if ((capacity in 0..1 || capacity == Channel.CONFLATED) && onBufferOverflow == BufferOverflow.DROP_OLDEST) {
        return flow
    }
    // Rendezvous with SUSPEND adds no buffer, only flowOn; capacity 64 with SUSPEND becomes
    // buffer(64, SUSPEND) followed by flowOn.
    val buffered = if (capacity == Channel.RENDEZVOUS && onBufferOverflow == BufferOverflow.SUSPEND) {
        flow
    } else {
        flow.buffer(capacity, onBufferOverflow)
    }
    return buffered.flowOn(context)
}
