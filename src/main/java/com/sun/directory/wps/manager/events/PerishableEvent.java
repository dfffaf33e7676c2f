package com.sun.directory.wps.manager.events;

import java.util.Date;

/**
 * A perishable event expires a fixed time after its creation. Events that are not serviced by the
 * receiver before their expiration date is met are to be flushed.
 */
public abstract class PerishableEvent extends Event implements Perishable {

    //
    // Instance data
    //
    private final Date m_expirationDate;

    //
    // Class data
    //
    public static final long DEFAULT_MS_BEFORE_EXPIRATION = 1000 * 60 * 1; // 1 minute

    //
    // Constructor
    //

    /**
     * Constructs a perishable event with the default duration (1 minute) before expiration.
     */
    protected PerishableEvent() {
        this(DEFAULT_MS_BEFORE_EXPIRATION);
    }

    /**
     * Constructs a perishable event with an arbitrary length to the event's expiration.
     *
     * @param durationToExpirationInMilliseconds
     *            The duration the event should exist before expiring, in milliseconds. This value
     *            must be a positive value.
     */
    protected PerishableEvent(long durationToExpirationInMilliseconds) {
        // This is checked only when assertions are enabled. Otherwise a zero or negative value
        // gives an event that has already expired, and a very large value can overflow the sum
        // below.
        assert (durationToExpirationInMilliseconds > 0);

        // The expiry is fixed at construction, so a default event made at t ms expires at t +
        // 60000 ms.
        m_expirationDate = new Date(System.currentTimeMillis()
                + durationToExpirationInMilliseconds);
    }

    //
    // Accessors
    //
    public final boolean hasExpired() {
        // The check is strict: at the exact expiry millisecond the event has not yet expired.
        return (new Date()).after(m_expirationDate);
    }

}
