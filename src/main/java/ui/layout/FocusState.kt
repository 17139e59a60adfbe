package ui.layout

// Focus state of an input field, distinguishing whether an unfocused field holds a value.
private enum class FocusState {
    /**
     * Focused has no empty split; content matters only while unfocused.
     */
    Focused,
    UnfocusedEmpty,
    UnfocusedNotEmpty,
}
