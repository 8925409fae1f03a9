/*
 * Lifecycle observer that sets the host's started flag to true on ON_START and false on ON_STOP,
 * ignoring all other events.
 */
package unnamed;

public final class StartStopObserver implements EventObserver {
	public final ToggleHost owner;

	public StartStopObserver(ToggleHost host) {
		this.owner = host;
	}

	@Override
	public final void onStateChanged(Dispatcher source, Event event) {
		if (event == Event.ON_START) {
			this.owner.started = true;
		} else if (event == Event.ON_STOP) {
			this.owner.started = false;
		}
	}
}
