/*
 * Runs the fade-out of one gesture hint view of a PlayerOverlayController. Kind 0 acts on its
 * hideTarget and any other kind on its showTarget. The view fades to transparent over the
 * controller's animationDuration and is set GONE by a ViewActionRunnable posted for the same
 * delay. The controller's matching runnable is then removed from the controls container's queue.
 */
package overlay

class HideControlsRunnable(
    private val owner: PlayerOverlayController,
    private val kind: Int
) : Runnable
{
    override fun run()
    {
        when (kind) {
            0 -> {
                val controller = owner
                val target = controller.hideTarget
                val animator = target.animate()
                val duration = controller.animationDuration
                if (animator != null) {
                  @Suppress("UNUSED_VARIABLE")
                    val fadeOut = animator.alpha(0.0f)?.setDuration(duration)
                }
                target.postDelayed(ViewActionRunnable(target, 1), duration)
                val runnable = controller.hideRunnable
                // Cancels any pending post of the matching controller runnable on the container,
                // so it does not fire again after this run.
                controller.controlsContainer.removeCallbacks(runnable)
            }
            else -> {
                val controller = owner
                val target = controller.showTarget
                val animator = target.animate()
                val duration = controller.animationDuration
                if (animator != null) {
                  @Suppress("UNUSED_VARIABLE")
                    val fadeOut = animator.alpha(0.0f)?.setDuration(duration)
                }
                target.postDelayed(ViewActionRunnable(target, 0), duration)
                val runnable = controller.showRunnable
                controller.controlsContainer.removeCallbacks(runnable)
            }
        }
    }
}
