package app.config

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

/**
 * Routes prompt events to home. Each posted event is asked of its source: its card is shown, or
 * removed when the source declines. Events posted while home is away are evaluated when it attaches.
 */
class PromptEventBus {
    /** The screen that shows the cards. */
    interface Display {
        val context: Context
        val scope: CoroutineScope
        fun showCard(card: PromptConfig)
        fun removeCard(card: PromptConfig)
    }

    private val sources = LinkedHashMap<LauncherEvent, PromptSource>()
    private val cards = LinkedHashMap<LauncherEvent, PromptConfig>()
    private var display: Display? = null

    fun post(event: LauncherEvent, source: PromptSource) {
        sources[event] = source
        display?.let { evaluate(event, source, it) }
    }

    fun attach(display: Display) {
        this.display = display
        sources.toList().forEach { (event, source) -> evaluate(event, source, display) }
    }

    fun detach(display: Display) {
        if (this.display !== display) return
        cards.values.forEach { it.context.scope.cancel() }
        cards.clear()
        this.display = null
    }

    private fun evaluate(event: LauncherEvent, source: PromptSource, display: Display) {
        cards.remove(event)?.let {
            it.context.scope.cancel()
            display.removeCard(it)
        }
        if (source.shouldShowPrompt(event)) {
            val scope = CoroutineScope(display.scope.coroutineContext + Job(display.scope.coroutineContext[Job]))
            val card = source.createPrompt(event, PromptConfig.PromptContext(display.context, scope))
            cards[event] = card
            display.showCard(card)
        }
    }
}
