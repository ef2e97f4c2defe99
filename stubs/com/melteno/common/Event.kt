// Stand-in for the maker's common library: a list of listeners that are told one thing at a time.
package com.melteno.common

import java.util.concurrent.CopyOnWriteArrayList

class Event<T> {
    private val listeners = CopyOnWriteArrayList<T>()

    fun addListener(listener: T) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: T) {
        listeners.remove(listener)
    }

    fun notifyListeners(action: (T) -> Unit) {
        listeners.forEach(action)
    }
}
