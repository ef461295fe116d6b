/*
 * Wraps the platform CountDownTimer so a countdown can be paused. Each run creates a new platform
 * timer for the time left. endTime records when the current run would end, and pause works out
 * what remains from it.
 */
package unnamed

import android.os.CountDownTimer
import android.os.SystemClock

interface CountDownCallback {
    fun onTick(millisUntilFinished: Long)
    fun onFinish()
    fun onCancel()
}

/**
 * A countdown that can be paused and resumed from where it paused.
 */
class CountDownTimerSupport(private val millisInFuture: Long, private val countDownInterval: Long) {
    private var callback: CountDownCallback? = null
    private var timer: CountDownTimer? = null
    private var endTime = 0L
    /**
     * Time left at the last pause; start ignores it and always runs the full millisInFuture.
     */
    private var remaining = millisInFuture
    private var paused = false

    fun setCallback(callback: CountDownCallback) {
        this.callback = callback
    }

    fun start() {
        cancelTimer()
        paused = false
        run(millisInFuture)
    }

    /** Does nothing unless the countdown is running. */
    fun pause() {
        if (timer == null) return
        // E.g. a 60 000 ms countdown paused 15 s in leaves 45 000, which resume then runs as a
        // fresh timer.
        remaining = endTime - SystemClock.elapsedRealtime()
        cancelTimer()
        paused = true
    }

    /** Does nothing unless the countdown is paused. */
    fun resume() {
        if (!paused) return
        paused = false
        run(remaining)
    }

    fun stop() {
        // onCancel fires only if something was running or paused, so stopping an idle or finished
        // countdown is silent.
        val active = timer != null || paused
        cancelTimer()
        paused = false
        if (active) callback?.onCancel()
    }

    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    private fun run(millis: Long) {
        endTime = SystemClock.elapsedRealtime() + millis
        timer = object : CountDownTimer(millis, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                callback?.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                // Cleared so that a later pause sees no timer and does nothing.
                timer = null
                callback?.onFinish()
            }
        }.start()
    }
}
