/*
 * Unit tests of helper classes under Robolectric. They cover bid ordering, string checks, the
 * activity stack, failed-route memory, drawer scroll callbacks, per-thread random numbers,
 * state-flow fusing, the default load-more view, the empty-layout property and platform detection.
 * Each test builds the object directly and checks its outputs. The class does not extend
 * AppTestSupport, so no server is started and no switches are reset.
 */
package com.evravio.drivingtest.book

import android.widget.FrameLayout
import android.widget.SlidingDrawer
import com.bytedance.msdk.adapter.AdAdapter
import com.bytedance.msdk.api.slot.AdSlot
import com.bytedance.msdk.core.bidding.candidate.BidCandidate
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.drivingtest.book.feature.MainActivity
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import javax.net.SocketFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.Address
import okhttp3.Authenticator
import okhttp3.ConnectionSpec
import okhttp3.Dns
import okhttp3.Protocol
import okhttp3.Route
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.ANDROID_DETECTED
import unnamed.ActivityStackManager
import unnamed.DelegatingStateFlow
import unnamed.DrawerScrollListener
import unnamed.EmptyLayoutProperty
import unnamed.LoadMoreConfig
import unnamed.RandomSource
import unnamed.RouteDatabase
import unnamed.StringUtils

/** The first commit's library pieces. */
@RunWith(RobolectricTestRunner::class)
class LibraryTest {

    @Test
    fun bidCandidatesOrderByAdapterPriority() {
        val slot = AdSlot("unit-1")
        val low = BidCandidate(AdAdapter("low", 2), 1L, slot)
        val high = BidCandidate(AdAdapter("high", 1, ready = false), 2L, slot)
        // Sorting follows the adapter's priority number, lowest first, so high (1) comes before
        // low (2).
        assertEquals(listOf("high", "low"), listOf(low, high).sorted().map { it.adapterName })
        assertEquals("unit-1", low.adSlotId)
        assertFalse(high.isReady)
        // canShow needs an enabled, valid adapter and a slot; disabling the adapter, an invalid
        // adapter or a null slot each make it false.
        assertTrue(low.canShow())
        low.setAdapterEnabled(false)
        assertFalse(low.canShow())
        assertFalse(BidCandidate(AdAdapter("bad", 3, invalid = true), 3L, slot).canShow())
        assertFalse(BidCandidate(AdAdapter("none", 3), 3L, null).canShow())
        // A null adapter gives a null name.
        assertNull(BidCandidate(null, 0L, null).adapterName)
        low.isReported = true
        assertTrue(low.isReported)
    }

    @Test
    fun stringUtilsRules() {
        // isBoolean is case-sensitive.
        assertTrue(StringUtils.isBoolean("true"))
        assertFalse(StringUtils.isBoolean("TRUE"))
        assertTrue(StringUtils.isInteger("12"))
        // isInteger takes only unsigned digits. isDecimal takes a sign or a single point, but not
        // a plain unsigned integer.
        assertFalse(StringUtils.isInteger("-5"))
        assertTrue(StringUtils.isDecimal("-12"))
        assertTrue(StringUtils.isDecimal("1.5"))
        assertFalse(StringUtils.isDecimal("12"))
        assertFalse(StringUtils.isDecimal("1.5.1"))
        assertTrue(StringUtils.isNullOrEmpty(""))
        // Zeros are trimmed only after a decimal point.
        assertEquals("1.5", StringUtils.trimTrailingZeros("1.500"))
        assertEquals("100", StringUtils.trimTrailingZeros("100"))
        // Empty text measures 0 wide; non-empty text measures more than 0.
        assertEquals(0, StringUtils.measureTextWidth(12f, ""))
        assertTrue(StringUtils.measureTextWidth(40f, "科目一") > 0)
    }

    @Test
    fun activityStackFinishesEveryActivity() {
        val one = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val two = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each created activity is pushed, and the newest is on top.
        assertSame(two, ActivityStackManager.getTopActivity())
        ActivityStackManager.finishAllActivities()
        assertTrue(one.isFinishing && two.isFinishing)
        // finishAllActivities finishes both activities and empties the stack.
        assertNull(ActivityStackManager.getTopActivity())
    }

    @Test
    fun routeDatabaseRemembersFailedRoutes() {
        // A cleartext HTTP/1.1 address with no proxy is enough to form a Route.
        val address = Address(
            "localhost", 80, Dns.SYSTEM, SocketFactory.getDefault(), null, null, null,
            Authenticator.NONE, null, listOf(Protocol.HTTP_1_1), listOf(ConnectionSpec.CLEARTEXT),
            ProxySelector.getDefault()
        )
        val route = Route(address, Proxy.NO_PROXY, InetSocketAddress.createUnresolved("localhost", 80))
        val db = RouteDatabase()
        // A recorded failure marks the route to avoid until it is cleared.
        db.recordFailure(route)
        assertTrue(db.shouldAvoid(route))
        db.clearFailure(route)
        assertFalse(db.shouldAvoid(route))
    }

    @Test
    fun drawerListenerLaunchesTheMatchingBlock() {
        val calls = mutableListOf<String>()
        // The Unconfined dispatcher runs each launched block at once, so calls can be checked
        // right after each callback.
        val listener = DrawerScrollListener(Dispatchers.Unconfined)
        listener.setScrollStartedListener { calls.add("start") }
        listener.setScrollEndedListener { calls.add("end") }
        val drawer: SlidingDrawer.OnDrawerScrollListener = listener
        drawer.onScrollStarted()
        assertEquals(listOf("start"), calls)
        drawer.onScrollEnded()
        assertEquals(listOf("start", "end"), calls)
        // Assigning the property replaces the listener just as the setter does.
        listener.scrollStartedListener = { calls.add("field start") }
        drawer.onScrollStarted()
        assertEquals("field start", calls.last())
    }

    @Test
    fun randomSourceKeepsOneRandomPerThread() {
        val source = RandomSource()
        // The same thread always gets the same Random, while another thread gets its own.
        assertSame(source.current, source.current)
        var other: java.util.Random? = null
        Thread { other = source.current }.apply { start(); join() }
        assertNotSame(source.current, other)
        // nextInt(5) stays within 0..4 over 100 draws.
        repeat(100) { assertTrue(source.nextInt(5) in 0..4) }
    }

    @Test
    fun delegatingStateFlowFusesFromTheWrapper() = runBlocking {
        val state = MutableStateFlow(3)
        val flow = DelegatingStateFlow(state, null)
        assertEquals(3, flow.value)
        // Fusing with conflation and drop-oldest returns the flow itself, since a state flow
        // already behaves that way; any other buffer wraps it.
        assertSame(flow, flow.fuse(Dispatchers.Unconfined, Channel.CONFLATED, BufferOverflow.DROP_OLDEST))
        val buffered = flow.fuse(Dispatchers.Default, 4, BufferOverflow.SUSPEND)
        assertNotSame(flow, buffered)
        // The wrapped flow still emits the current value 3 first.
        assertEquals(3, buffered.first())
    }

    @Test
    fun loadMoreViewDefaultsAndCanBeReplaced() {
        assertTrue(LoadMoreConfig.getDefLoadMoreView() is SimpleLoadMoreView)
        val other = SimpleLoadMoreView()
        // The default is global, so setting it affects all later callers.
        LoadMoreConfig.setDefLoadMoreView(other)
        assertSame(other, LoadMoreConfig.getDefLoadMoreView())
    }

    @Test
    fun emptyLayoutPropertyActsOnTheAdapter() {
        val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(0) {
            override fun convert(holder: BaseViewHolder, item: String) {}
        }
        val property = EmptyLayoutProperty(adapter)
        // Before any layout is set, the property reads null.
        assertNull(property.get())
        val layout = FrameLayout(org.robolectric.RuntimeEnvironment.getApplication())
        property.set(layout)
        // Setting writes through to the adapter's empty layout.
        assertSame(layout, adapter.emptyLayout)
        assertSame(layout, property.get())
        // A value that is not a layout fails the cast with a ClassCastException.
        assertTrue(runCatching { property.set("no layout") }.exceptionOrNull() is ClassCastException)
    }

    @Test
    fun androidIsDetected() {
        // True when run under Robolectric's Android runtime.
        assertTrue(ANDROID_DETECTED)
    }
}
