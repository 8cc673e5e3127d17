/*
 * Hosts a video player view and a child overlay fragment, switching between a fullscreen and an
 * inline layout. View-model LiveData streams feed observer objects for the whole view lifecycle,
 * and the holder's surface, subtitle and debug views are registered with the view model while
 * resumed or shown and unregistered on pause or hide. The overlay is shown and hidden with child
 * fragment transactions, and a delayed runnable posted on the root view hides it again; each show
 * restarts that delay. playerLayoutViewHolder must be set in onViewCreated before the layout
 * setter or attach and detach use it.
 */
package com.belmenix.playnow.ui.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.commitNow
import com.belmenix.playnow.AppLogger
import app.player.DurationObserver
import app.player.HideOverlayRunnable
import app.player.IdleStateObserver
import app.player.NextEpisodeClickListener
import app.player.PlayerLayoutViewHolder
import app.player.PositionObserver
import app.player.SeekingObserver
import app.player.VodStateObserver
import app.util.ScreenMeasurable
import app.util.playerScreenMeasurementParams
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.belmenix.common.android.view.descendants
import com.play.playnow.R
import common.player.PlaybackCallback
import extensions.hostChain
import extensions.postWithView
import extensions.runWithView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.threeten.bp.Duration

class PlayerFragment : Fragment(), ScreenMeasurable {
    val viewModel: PlayerViewModel by sharedViewModel()
    /**
     * The layout is inflated without attaching it to the container, and its root is cast to
     * ViewGroup so its descendants can be walked.
     */
    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View? =
        (inflater.inflate(R.layout.fragment_player, container, false) as ViewGroup).apply {
            // Blocks screenshots and screen recording of every video surface.
            descendants.mapNotNull { it as? SurfaceView }.forEach {
                AppLogger.debug("demo.PlayerFragment", "Surface view: $it")
                it.setSecure(true)
            }
        }
    
    /**
     * Returns the first entry of hostChain(this) that implements PlaybackCallback, or null if no
     * entry does.
     */
    val findHost: PlaybackCallback? get() = hostChain(this).firstNotNullOfOrNull { it as? PlaybackCallback }
    var fullscreenLayout = false
        set(value) {
            // The value is stored before any view work, so onViewCreated can apply it again by
            // assigning the property to itself.
            field = value
            AppLogger.debug("demo.PlayerFragment", "[${hashCode()}] Fullscreen layout: $value")
            runWithView(this) {
                requireView().updateLayoutParams {
                    height = if (value) MATCH_PARENT else WRAP_CONTENT
                }
                // Fill is used when fullscreen or when the holder is compact; otherwise fixed
                // width lets the height follow the aspect ratio. For example, inline with
                // isCompact true gives RESIZE_MODE_FILL.
                playerLayoutViewHolder.playerView.resizeMode = when {
                    value || playerLayoutViewHolder.isCompact -> AspectRatioFrameLayout.RESIZE_MODE_FILL
                    else -> AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
                }
                liveOverlayFragment.fullscreen = value
                ralteLinFragment.fullscreen = value
                // In fullscreen the surface is placed above other media surfaces in the window;
                // inline it goes back below them.
                view?.findViewById<SurfaceView>(R.id.playerSurface)!!.setZOrderMediaOverlay(value)
                Unit
            }
        }
    
    override fun getScreenMeasurementParams(): Map<String, String> = playerScreenMeasurementParams
    var autoHideEnabled = true
    val liveOverlayFragment by lazy { LivePlayerOverlayFragment() }
    val ralteLinFragment by lazy { VodPlayerOverlayFragment() }
    /**
     * Null while the fragment is not added; otherwise it is whatever child currently sits in
     * overlayContainer, which may also be null.
     */
    val overlayFragment get() = if (isAdded) childFragmentManager.findFragmentById(R.id.overlayContainer) else null
    val hideOverlayTask = HideOverlayRunnable(this)
    /**
     * Delay before the overlay hides itself; the 5 second default posts the hide task with 5000
     * ms.
     */
    var overlayTimeout: Duration = Duration.ofSeconds(5)
    /**
     * Each overlay child gets its callbacks as it attaches and copies the current fullscreen flag,
     * so an overlay added after the setter ran still matches it. Only the VOD overlay gets a
     * secondary action. The lambdas read onPrimaryAction and onSecondaryAction when invoked, so
     * later assignments still take effect.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is VodPlayerOverlayFragment) {
            childFragment.onShowOverlay = { showOverlay() }
            childFragment.onHideOverlay = { hideOverlay() }
            childFragment.onPrimaryAction = { onPrimaryAction?.invoke() }
            childFragment.onSecondaryAction = { onSecondaryAction?.invoke() }
            childFragment.fullscreen = fullscreenLayout
        }
        if (childFragment is LivePlayerOverlayFragment) {
            childFragment.onShowOverlay = { showOverlay() }
            childFragment.onHideOverlay = { hideOverlay() }
            childFragment.onPrimaryAction = { onPrimaryAction?.invoke() }
            childFragment.fullscreen = fullscreenLayout
        }
    }
    
    /**
     * While null, an overlay's primary action does nothing.
     */
    var onPrimaryAction: (() -> Unit)? = null
    var onSecondaryAction: (() -> Unit)? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The debug text is visible only when the debugPlayer boolean resource is true.
        view.findViewById<View>(R.id.playerDebugTextView).isVisible = resources.getBoolean(R.bool.debugPlayer)
        // the holder first: the setter's block below reads it
        playerLayoutViewHolder = PlayerLayoutViewHolder(view).apply { onSelectOverlay = this@PlayerFragment::showOverlay }
        // Self-assignment runs the setter so the stored layout mode is applied to the new view.
        fullscreenLayout = fullscreenLayout
        val overlayContainer: FragmentContainerView = view.findViewById(R.id.overlayContainer)
        view.findViewById<TextView>(R.id.nextEpisodeButton).setOnClickListener(NextEpisodeClickListener(this))
        viewModel.run {
            // Every observer is bound to viewLifecycleOwner, so it stops when the view is
            // destroyed.
            vodState.observe(viewLifecycleOwner, VodStateObserver(this@PlayerFragment))
            vodIsIdle.observe(viewLifecycleOwner, IdleStateObserver(this@PlayerFragment))
            aspectRatio.observe(viewLifecycleOwner, playerLayoutViewHolder::setAspectRatio)
            position.observe(viewLifecycleOwner, PositionObserver(this@PlayerFragment))
            duration.observe(viewLifecycleOwner, DurationObserver(this@PlayerFragment))
            seeking.observe(viewLifecycleOwner, SeekingObserver(this@PlayerFragment, this))
            // The secondary action is posted only when autoplay is set and the layout is
            // fullscreen; an autoplay finish while inline does nothing here.
            onFinished = { autoplay ->
                if (autoplay && fullscreenLayout) postWithView(this@PlayerFragment) { onSecondaryAction?.invoke() }
            }
        }
        // The view starts with the overlay hidden, and any pending hide task is cancelled.
        hideOverlay()
    }
    
    override fun onHiddenChanged(hidden : Boolean) {
        AppLogger.debug("demo.PlayerFragment", "[${hashCode()}] Fullscreen: $fullscreenLayout hidden: $hidden")
        super.onHiddenChanged(hidden)
        // Becoming visible registers the player views and becoming hidden releases them, as
        // onResume and onPause also do.
        runWithView(this) { if (!hidden) attachPlayerViews() else detachPlayerViews() }
    }
    
    override fun onStop() {
        super.onStop()
        hideOverlay()
    }
    
    override fun onPause() {
        AppLogger.info("demo.PlayerFragment", "[${hashCode()}] pause")
        super.onPause()
        detachPlayerViews()
    }
    
    override fun onResume() {
        AppLogger.info("demo.PlayerFragment", "[${hashCode()}] resume")
        super.onResume()
        attachPlayerViews()
    }
    
    /**
     * Hands the holder's surface, subtitle and debug views to the view model; reading the lateinit
     * holder before onViewCreated throws UninitializedPropertyAccessException.
     */
    fun attachPlayerViews() {
        AppLogger.info("demo.PlayerFragment", "[${hashCode()}] attach")
        with(viewModel) {
            val surfaceView = playerLayoutViewHolder.surfaceView
            val subtitleView = playerLayoutViewHolder.subtitleView
            val debugTextView = playerLayoutViewHolder.debugTextView
            registerPlayerViews(surfaceView, subtitleView, debugTextView)
        }
    }
    
    fun detachPlayerViews() {
        AppLogger.info("demo.PlayerFragment", "[${hashCode()}] detach")
        with(viewModel) {
            val surfaceView = playerLayoutViewHolder.surfaceView
            val subtitleView = playerLayoutViewHolder.subtitleView
            val debugTextView = playerLayoutViewHolder.debugTextView
            unregisterPlayerViews(surfaceView, subtitleView, debugTextView)
        }
    }
    
    /**
     * Does nothing while not added. commitNow runs the transaction at once, so isHidden is already
     * true when this returns. The pending hide task is removed in every added case, even when no
     * overlay exists.
     */
    fun hideOverlay() {
        if (!isAdded) return
        overlayFragment?.let {
            if (!it.isHidden) childFragmentManager.commitNow {
                setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)
                overlayFragment?.let { hide(it) }
            }
        }
        view?.removeCallbacks(hideOverlayTask)
    }
    
    /**
     * Shows the overlay only if it is currently hidden, then removes and re-posts the hide task,
     * so repeated calls extend the timeout rather than adding more tasks. With a 5 s timeout,
     * calls at 0 s and 3 s hide it at 8 s.
     */
    fun showOverlay() {
        when {
            !isAdded -> Unit
            else -> {
                if (overlayFragment?.isHidden == true) childFragmentManager.commitNow {
                    setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)
                    overlayFragment?.let { show(it) }
                }
                view?.run {
                    removeCallbacks(hideOverlayTask)
                    postDelayed(hideOverlayTask, overlayTimeout.toMillis())
                }
            }
        }
    }
    
    companion object {}
    
    /**
     * Assigned in onViewCreated before the first fullscreenLayout assignment.
     */
    lateinit var playerLayoutViewHolder: PlayerLayoutViewHolder
}
