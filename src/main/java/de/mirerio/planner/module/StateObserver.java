/*
 * Holds a current State and a Connector in static fields and notifies registered ChangeListeners
 * whenever either one actually changes. Both kinds of change send the same shared ChangeEvent, so
 * listeners must read the getters to learn what changed.
 */
package de.mirerio.planner.module;

import java.util.HashSet;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class StateObserver {
	public enum State {
		/**
		 * Select and BasePlate carry no Level; each of the other constants maps to one Level.
		 */
		Select(null), BasePlate(null), Zero(Level.Zero), Ten(Level.Ten), Twenty(Level.Twenty);
	    Level level;
	    State(Level level) {
            this.level = level;
        }
	};
	protected static State state = State.Select;
	protected static HashSet<ChangeListener> listeners = new HashSet<ChangeListener>();
	protected static ChangeEvent changeEvent = new ChangeEvent(new StateObserver());
	
	protected static Connector connectorType = Connector.fixed; 
	
	public static Connector getConnectorType() {
        return connectorType;
    }

    public static void setConnectorType(Connector type) {
        // Setting the value it already holds returns early, so listeners are not notified.
        if(connectorType==type)
            return;
        connectorType = type;
        fireStateChanged();
    }

    public static State getState() {
        return state;
    }

    public static void setState(State state) {
        if(StateObserver.state==state)
            return;
        StateObserver.state = state;
        fireStateChanged();
    }
	
	public static void addChangeListener(ChangeListener l) {
		// Null is ignored; the set keeps each listener only once and gives no notification order.
		if(l!=null)
			listeners.add(l);
	}
	public static void removeChangeListener(ChangeListener l) {
		if(l!=null)
			listeners.remove(l);
	}
	protected static void fireStateChanged() {
		Iterator<ChangeListener> it = listeners.iterator();
		while(it.hasNext())
			it.next().stateChanged(changeEvent);
	}

	private StateObserver() {
		;
	}
}
