package de.velrovia.common.util;

import de.velrovia.common.gui.StatusBar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ein Timer, um die UpdateFkt. aufzurufen
 */
public class UpdateTimer implements Runnable
{
    protected ActionListener myUpdateObject;
    /**
     * Monitor shared by sleep and wakeUp, so activate and terminate can cut a wait short.
     */
    protected Object myLock = new Object ();
    protected boolean myActiveState;
    protected boolean myRunningState;
    protected long mySleepTime;
    protected long myStartTime;
    protected Thread myThread;
    protected int myCounter;
    protected int myThreadCounter;

    public UpdateTimer (ActionListener updateobject)
    {
        this (updateobject, false);
    }

    public UpdateTimer (ActionListener updateobject, long zeit)
    {
        // Giving an interval starts the timer active. The listener-only constructor starts it
        // inactive, with 1000 ms.
        this (updateobject, zeit, true);
    }

    public UpdateTimer (ActionListener updateobject, boolean active)
    {
        this (updateobject, 1000, active);
    }

    public UpdateTimer (ActionListener updateobject, long zeit, boolean active)
    {
        myUpdateObject = updateobject;
        setTime (zeit);
        activate (active);
    }

    protected void restart ()
    {
        // Any previous loop thread is stopped first, so only one thread ever calls the listener.
        terminateAndWait ();
        myActiveState = true;
        myThread = new Thread (this, "UpdateTimer " + (++myThreadCounter) + " for " + myUpdateObject);
        myThread.setPriority (Thread.MIN_PRIORITY);
        // As a daemon, the timer thread does not keep the JVM alive.
        myThread.setDaemon (true);
        // ActionEvent ids restart at 0 for each new thread.
        myCounter = 0;
        // Set here, not in run, so a terminate before the thread runs is not overwritten.
        myRunningState = true;
        myThread.start ();
    }

    /** Schleife des Timer-Threads. */
    public void run ()
    {
        if (myUpdateObject == null)
        {
            myRunningState = false;
            return;
        }
        myStartTime = System.currentTimeMillis ();
        while (myRunningState)
        {
            try
            {
                // An interval below 1 ms ends the loop and the thread; setTime(0) takes effect
                // after the next wake-up.
                if (mySleepTime < 1) break;
                sleep ();
                // Rechecked after waking, because activate(false) and terminate wake the thread
                // early on purpose.
                if (myActiveState && myRunningState)
                {
                    try
                    {
                        // Listener errors are reported and the loop keeps running.
                        myUpdateObject.actionPerformed (new ActionEvent (this, myCounter++, "timerUpdate"));
                    }
                    catch (Throwable th)
                    {
                        FoeErrorHandler.printError (th);
                        StatusBar.setError (th);
                    }
                }
            }
            catch (Throwable th)
            {
                FoeErrorHandler.printError (th);
                StatusBar.setError (th);
            }
        }
        myRunningState = false;
    }

    /** Wartet die Zeit ab, um danach die Action auszufuehren. */
    protected void sleep ()
    {
        if (myActiveState)
        {
            sleep (mySleepTime);
        }
        else
        {
            // While inactive, the thread stays alive and polls every 10 s; activate(true) wakes it
            // at once.
            sleep (10000);
        }
    }

    /** Wartet die Zeit ab, um danach die Action auszufuehren. */
    protected void sleep (long time)
    {
        try
        {
            synchronized (myLock)
            {
                // wait can return early on notify, so one period may be shorter than mySleepTime.
                myLock.wait (time);
            }
        }
        catch (Throwable th)
        {}
    }

    /** Weckt den wartenden Thread auf. */
    protected void wakeUp ()
    {
        try
        {
            synchronized (myLock)
            {
                myLock.notify ();
            }
        }
        catch (Throwable th)
        {}
    }

    /** Setzt die Wartezeit [ms]. */
    public void setTime (long zeit)
    {
        mySleepTime = zeit;
    }

    /** Gibt die Wartezeit [ms] zurueck. */
    public long getTime ()
    {
        return mySleepTime;
    }

    /** Aktiviert oder Deaktiviert den Timer. */
    public void activate (boolean active)
    {
        // Setting the current state again does nothing, so no thread is restarted, unless the
        // thread of an active timer has ended, e.g. after an interval of 0.
        if (myActiveState == active && (isRunning () || !active)) return;
        myActiveState = active;
        if (active)
        {
            if (!isRunning ())
            {
                restart ();
            }
            else
            {
                wakeUp ();
            }
        }
        else
        {
            if (isRunning ()) wakeUp ();
        }
    }

    /** Stoppt den Thread. */
    public void terminate ()
    {
        myRunningState = false;
        activate (false);
        if (myThread != null) wakeUp ();
    }

    /** Stoppt den Thread und wartet bis er beendet ist. */
    public void terminateAndWait ()
    {
        // Repeats terminate until the thread has ended; this spins while the listener call
        // finishes.
        while (isRunning ())
        {
            terminate ();
        }
    }

    /** true, falls der Thread aktiv ist. */
    public boolean isActive ()
    {
        return myActiveState && isRunning ();
    }

    /** true, falls der Thread laeuft. */
    public boolean isRunning ()
    {
        return myThread != null && myThread.isAlive ();
    }

    public long getRunningTime ()
    {
        // Measured from the start of the current thread's loop, not from construction.
        return System.currentTimeMillis () - myStartTime;
    }

    /** Weckt den Thread auf */
    public void interrupt ()
    {
        wakeUp ();
    }

}
