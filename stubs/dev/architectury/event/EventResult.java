// Stand-in for Architectury (dev.architectury.event.EventResult): whether a listener stops the listeners after it.
package dev.architectury.event;

public final class EventResult {
    private static final EventResult PASS = new EventResult(false);
    private final boolean interrupts;

    private EventResult(boolean interrupts) { this.interrupts = interrupts; }

    public static EventResult pass() { return PASS; }
    public boolean interruptsFurtherEvaluation() { return interrupts; }
}
