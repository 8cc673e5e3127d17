/*
 * Models sessions arranged in a tree: a session with a root registers with it on construction and
 * follows the root's state changes through onParentStateChanged. Config, init and request
 * notifications go up to the root when one exists, so values resolve at the top of the chain.
 * Listener and child lists are guarded by a reentrant lock. Reaching EXPIRED or STOPPED clears
 * them and detaches the session from its root.
 */
package com.npaw.shared.core.sessions

import com.npaw.shared.core.nqs.Config
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

abstract class Session(
    config: Config,
    val rootSession: Session?,
) {
    private var currentState: State = State.INIT
    private val listeners: MutableList<(State, State) -> Unit> = mutableListOf()
    private val childSessions: MutableList<Session> = mutableListOf()
    private val lock = ReentrantLock()
    private var config: Config = config

    init {
        // Registering here pushes the parent's current state straight away, so a new INIT child of
        // a READY parent becomes READY during construction.
        rootSession?.addChildSession(this)
    }

    sealed class State {
        object STOPPED : State()

        object WILL_STOP : State()

        object READY : State()

        object INIT : State()

        object EXPIRED : State()
    }

    open fun setCurrentState(value: State) {
        // Read before the write so listeners receive the pair (old, new).
        val previousState = getCurrentState()
        currentState = value

        // The lock must be reentrant because propagation and disposed take it again on the same
        // thread.
        lock.withLock {
            listeners.forEach { it.invoke(previousState, value) }
            propagateStateToChildren(value)
            if (value == State.EXPIRED || value == State.STOPPED) {
                disposed()
            }
        }
    }

    open fun init() {
        rootSession?.init()
    }

    // A child only follows its parent into READY while still in INIT, and always into the ending states.
    open fun onParentStateChanged(newState: State) {
        if (getCurrentState() == State.EXPIRED ||
            getCurrentState() == State.STOPPED
        ) {
            return
        }
        // && binds tighter than ||, so only READY requires the child to be in INIT; a parent READY
        // while the child is WILL_STOP is ignored.
        if (newState == State.READY && getCurrentState() == State.INIT ||
            newState == State.EXPIRED ||
            newState == State.STOPPED ||
            newState == State.WILL_STOP
        ) {
            updateState(newState)
        }
    }

    /**
     * While a root exists, the root's config wins and setConfig on the child has no effect on this
     * result.
     */
    open fun getConfig(): Config = rootSession?.getConfig() ?: this.config

    open fun setConfig(config: Config) {
        this.config = config
    }

    open fun onRequestSent() {
        rootSession?.onRequestSent()
    }

    open fun getState(): State = getCurrentState()

    /**
     * A missing token yields an empty string.
     */
    open fun getValue(): String = getConfig().token ?: ""

    /**
     * Recurses to the topmost session and returns its value.
     */
    open fun getRoot(): String = rootSession?.getRoot() ?: getValue()

    open fun isActive(): Boolean {
        val state = getState()
        // True only if this session and every ancestor are READY or WILL_STOP; having no root
        // counts as true.
        return (state == State.READY || state == State.WILL_STOP) &&
            (rootSession?.isActive() ?: true)
    }

    open fun isExpired(): Boolean = getState() == State.EXPIRED || (rootSession?.isExpired() ?: false)

    open fun getCurrentState(): State = currentState

    fun updateState(newState: State) {
        // Skipping an unchanged state avoids repeated listener calls and repeated propagation.
        if (getCurrentState() == newState) return
        setCurrentState(newState)
    }

    fun addChildSession(child: Session) {
        lock.withLock {
            childSessions.add(child)
            propagateStateToChildren(getState())
        }
    }

    fun removeChildSession(child: Session) {
        lock.withLock {
            childSessions.remove(child)
        }
    }

    fun addStateListener(listener: (State, State) -> Unit) {
        lock.withLock {
            listeners.add(listener)
        }
    }

    fun removeStateListener(listener: (State, State) -> Unit) {
        lock.withLock {
            listeners.remove(listener)
        }
    }

    private fun propagateStateToChildren(state: State) {
        lock.withLock {
            // Iterates a copy because a child reaching an ending state calls removeChildSession on
            // this list during the loop.
            childSessions.toList().forEach { child ->
                child.onParentStateChanged(state)
            }
        }
    }

    fun areAllChildrenDone(): Boolean =
        lock.withLock {
            // An empty child list gives true.
            childSessions.all {
                it.getState() == State.STOPPED || it.getState() == State.EXPIRED
            }
        }

    fun getChildSessions(): List<Session> = lock.withLock { childSessions.toList() }

    fun disposed() {
        lock.withLock {
            listeners.clear()
            childSessions.clear()
            // After this, the session gets no further parent updates and notifies no listeners.
            rootSession?.removeChildSession(this)
        }
    }
}
