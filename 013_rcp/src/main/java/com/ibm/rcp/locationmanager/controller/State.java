/*
 * Defines a fixed set of 23 immutable states for a location-switching state machine. For each
 * event, a state holds either the id of the next state or a shared marker meaning it has no
 * transition for that event. The static block builds every state in one pass, collects them in a
 * list, and turns that list into a read-only map from id to state. Each event method reads its own
 * slot and returns null for the marker; otherwise it resolves the id through that map. A caller
 * therefore gets either the next State or null from whichever event method it calls.
 */
package com.ibm.rcp.locationmanager.controller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The States that make up the State machine for the Location Switcher
 */
public class State {

    /**
     * Marker placed in a transition slot when the state has no next state for that event; each
     * event method returns null on seeing it. Its value -1 lies outside the ids 1 to 23 given to
     * states, so it never names a real state.
     */
    private static final Integer DEFER = new Integer(-1);
    
    /**
     * Ids run from 1 to 23, one per state, and are the keys of STATE_MAP. Each must be unique,
     * because _buildIntToStateMap keeps only the last state put under a repeated id. Each public
     * State constant is assigned exactly once, inside the static block.
     */
    private static final Integer PREF_ON_CONN_ID = new Integer(1);
    public static final State PREF_ON_CONN;
    private static final Integer PREF_OFF_CONN_ID = new Integer(2);
    public static final State PREF_OFF_CONN;
    private static final Integer PREF_ON_DISC_ID = new Integer(3);
    public static final State PREF_ON_DISC;
    private static final Integer PREF_OFF_DISC_ID = new Integer(4);
    public static final State PREF_OFF_DISC;
    private static final Integer FORCE_ONLINE_ID = new Integer(5);
    public static final State FORCE_ONLINE;
    private static final Integer FORCE_OFFLINE_ID = new Integer(6);
    public static final State FORCE_OFFLINE;
    
    /**
     * The NEW_TYPE online states are entered from the OFF preference states and INITIAL_OFF_CONN
     * or INITIAL_DISC. The plain ones are entered from the ON states. Each comes in a connected
     * and a disconnected form.
     */
    private static final Integer GO_ONLINE_CONTRIB_NEW_TYPE_CONN_ID = new Integer(7);
    public static final State GO_ONLINE_CONTRIB_NEW_TYPE_CONN;
    private static final Integer GO_ONLINE_CONTRIB_NEW_TYPE_DISC_ID = new Integer(8);
    public static final State GO_ONLINE_CONTRIB_NEW_TYPE_DISC;
    private static final Integer GO_ONLINE_CONTRIB_CONN_ID = new Integer(9);
    public static final State GO_ONLINE_CONTRIB_CONN;
    private static final Integer GO_ONLINE_CONTRIB_DISC_ID = new Integer(10);
    public static final State GO_ONLINE_CONTRIB_DISC;
    
    /**
     * This group mirrors the online group: the NEW_TYPE offline states are entered when leaving an
     * ON state, and the plain ones from states already at OFF.
     */
    private static final Integer GO_OFFLINE_CONTRIB_NEW_TYPE_CONN_ID = new Integer(11);
    public static final State GO_OFFLINE_CONTRIB_NEW_TYPE_CONN;
    private static final Integer GO_OFFLINE_CONTRIB_NEW_TYPE_DISC_ID = new Integer(12);
    public static final State GO_OFFLINE_CONTRIB_NEW_TYPE_DISC;
    private static final Integer GO_OFFLINE_CONTRIB_CONN_ID = new Integer(13);
    public static final State GO_OFFLINE_CONTRIB_CONN;
    private static final Integer GO_OFFLINE_CONTRIB_DISC_ID = new Integer(14);
    public static final State GO_OFFLINE_CONTRIB_DISC;
    
    private static final Integer REQUEST_OFFLINE_ID = new Integer(15);
    public static final State REQUEST_OFFLINE;
    private static final Integer ABORT_OFFLINE_ID = new Integer(16);
    public static final State ABORT_OFFLINE;
    private static final Integer GO_OFFLINE_ID = new Integer(17);
    public static final State GO_OFFLINE;
    
    private static final Integer REQUEST_OFFLINE_API_ID = new Integer(18);
    public static final State REQUEST_OFFLINE_API;

    private static final Integer REVERT_CONTRIB_CONN_ID = new Integer(19);
    public static final State REVERT_CONTRIB_CONN;
    private static final Integer REVERT_CONTRIB_DISC_ID = new Integer(20);
    public static final State REVERT_CONTRIB_DISC;
    
    private static final Integer INITIAL_OFF_CONN_ID = new Integer(21);
    public static final State INITIAL_OFF_CONN;
    private static final Integer INITIAL_DISC_ID = new Integer(22);
    public static final State INITIAL_DISC;
    private static final Integer INITIAL_ON_CONN_ID = new Integer(23);
    public static final State INITIAL_ON_CONN;
    
    /**
     * Every transition resolves through this map, so a slot only needs an id, not a State
     * reference.
     */
    private final static Map STATE_MAP;
    
    /**
     * Returned by toString; it is the same text as the constant's name.
     */
    final String _name;
    /**
     * Key of this state in STATE_MAP.
     */
    final Integer _id;

    /**
     * Each ...Next field holds the id of the state reached when the matching event method is
     * called, or DEFER when this state has no transition for that event.
     */
    final Integer _switchLocationOnlineNext;
    final Integer _switchLocationOfflineNext;
    
    /**
     * In the table, the two switchLocation and two setLocationContrib slots are non-DEFER only in
     * the four PREF and three INITIAL states. Every intermediate state defers them.
     */
    final Integer _setLocationContribOnlineNext;
    final Integer _setLocationContribOfflineNext;

    final Integer _disconnectNext;
    final Integer _reconnectNext;
    /**
     * The plain and Contrib forms of cancel and done are separate slots, and no state sets both
     * members of a pair. For example, REQUEST_OFFLINE uses cancel and done, while
     * GO_OFFLINE_CONTRIB_CONN uses cancelContrib and doneContrib.
     */
    final Integer _cancelNext;
    final Integer _cancelContribNext;
    final Integer _doneNext;
    final Integer _doneContribNext;
    
    /**
     * False exactly for the states whose name ends in DISC, and true for all others. In the table,
     * disconnect is DEFER in every state where this is false, and reconnect is DEFER in every
     * state where it is true.
     */
    final boolean _isConnected;
    
    /*
     * Create *all* states in the state machine and build the ID lookup map.
     */
    static {
        // Collects each State as create builds it, so the map built at the end covers exactly the
        // states made here. Transitions are written as ids because a slot may name a state created
        // further down, such as REQUEST_OFFLINE inside PREF_ON_CONN. Ids are resolved only when an
        // event method runs, after the map exists.
        final ArrayList states = new ArrayList();
        
        // PREF_ON_xxxx: State - 'While we have user preference for on'
        PREF_ON_CONN = create("PREF_ON_CONN",
               PREF_ON_CONN_ID,
               GO_ONLINE_CONTRIB_CONN_ID, // switchLocationOnline
               REQUEST_OFFLINE_ID, // switchLocationOffline
               PREF_ON_CONN_ID, // setLocationContribOnline
               REQUEST_OFFLINE_API_ID, // setLocationContribOffline
               PREF_ON_DISC_ID, // disconnect
               DEFER, // reconnect
               DEFER, // cancel
               DEFER, // cancelContrib
               DEFER, // done
               DEFER, // doneContrib
               true, states);
        // Compared with PREF_ON_CONN, the two switch events are reversed: going online takes the
        // NEW_TYPE path, and going offline takes the plain path. setLocationContribOnline passes
        // through FORCE_ONLINE rather than going straight to PREF_ON_CONN.
        PREF_OFF_CONN = create("PREF_OFF_CONN",
                PREF_OFF_CONN_ID,
                GO_ONLINE_CONTRIB_NEW_TYPE_CONN_ID, // switchLocationOnline
                GO_OFFLINE_CONTRIB_CONN_ID, // switchLocationOffline
                FORCE_ONLINE_ID, // setLocationContribOnline
                PREF_OFF_CONN_ID, // setLocationContribOffline
                PREF_OFF_DISC_ID, // disconnect
                DEFER, // reconnect
                DEFER, // cancel
                DEFER, // cancelContrib
                DEFER, // done
                DEFER, // doneContrib
                true, states);        
        // Reconnect leads to FORCE_ONLINE, not PREF_ON_CONN, so getting back to the connected ON
        // state takes two events: reconnect, then done.
        PREF_ON_DISC = create("PREF_ON_DISC",
                PREF_ON_DISC_ID,
                GO_ONLINE_CONTRIB_DISC_ID, // switchLocationOnline
                GO_OFFLINE_CONTRIB_NEW_TYPE_DISC_ID, // switchLocationOffline
                PREF_ON_DISC_ID, // setLocationContribOnline
                PREF_OFF_DISC_ID, // setLocationContribOffline
                DEFER, // disconnect
                FORCE_ONLINE_ID, // reconnect
                DEFER, // cancel
                DEFER, // cancelContrib
                DEFER, // done
                DEFER, // doneContrib
                false, states);        
        // Unlike PREF_ON_DISC, reconnect returns directly to PREF_OFF_CONN with no forced
        // intermediate state.
        PREF_OFF_DISC = create("PREF_OFF_DISC",
                PREF_OFF_DISC_ID,
                GO_ONLINE_CONTRIB_NEW_TYPE_DISC_ID, // switchLocationOnline
                GO_OFFLINE_CONTRIB_DISC_ID, // switchLocationOffline
                PREF_ON_DISC_ID, // setLocationContribOnline
                PREF_OFF_DISC_ID, // setLocationContribOffline
                DEFER, // disconnect
                PREF_OFF_CONN_ID, // reconnect 
                DEFER, // cancel
                DEFER, // cancelContrib
                DEFER, // done
                DEFER, // doneContrib
                false, states);   
        
        // FORCE_xxxx: A forced intermediate state
        // FORCE_ONLINE goes towards on via disconnect (PREF_ON_DISC) or finishes via done (PREF_ON_CONN)
        FORCE_ONLINE = create("FORCE_ONLINE",
                FORCE_ONLINE_ID,
                DEFER, // switchLocationOnline
                DEFER, // switchLocationOffline
                DEFER, // setLocationContribOnline
                DEFER, // setLocationContribOffline
                PREF_ON_DISC_ID, // disconnect
                DEFER, // reconnect
                DEFER, // cancel
                DEFER, // cancelContrib
                PREF_ON_CONN_ID, // done
                DEFER, // doneContrib
                true, states);          
        // Only done leaves this state, to PREF_OFF_CONN, and every other event returns null. The
        // only way in is cancelContrib from REVERT_CONTRIB_CONN.
        FORCE_OFFLINE = create("FORCE_OFFLINE",
                FORCE_OFFLINE_ID,
                DEFER, // switchLocationOnline
                DEFER, // switchLocationOffline
                DEFER, // setLocationContribOnline
                DEFER, // setLocationContribOffline
                DEFER, // disconnect
                DEFER, // reconnect
                DEFER, // cancel
                DEFER, // cancelContrib
                PREF_OFF_CONN_ID, // done
                DEFER, // doneContrib
                true, states);   
        
        
        // GO_xxxx: Contribution has been registered and go from existing to new state now in progress
        GO_ONLINE_CONTRIB_NEW_TYPE_CONN = create("GO_ONLINE_CONTRIB_NEW_TYPE_CONN",
                GO_ONLINE_CONTRIB_NEW_TYPE_CONN_ID,
                DEFER, // switchLocationOnline
                DEFER, // switchLocationOffline
                DEFER, // setLocationContribOnline
                DEFER, // setLocationContribOffline
                GO_ONLINE_CONTRIB_NEW_TYPE_DISC_ID, // disconnect
                DEFER, // reconnect
                DEFER, // cancel
                PREF_OFF_CONN_ID, // cancelContrib
                DEFER, // done
                FORCE_ONLINE_ID, // doneContrib
                true, states); 
        // Reconnect is deferred here. A disconnected NEW_TYPE online switch therefore ends only
        // with doneContrib to PREF_ON_DISC or cancelContrib back to PREF_OFF_DISC.
        GO_ONLINE_CONTRIB_NEW_TYPE_DISC = create("GO_ONLINE_CONTRIB_NEW_TYPE_DISC",
                GO_ONLINE_CONTRIB_NEW_TYPE_DISC_ID,
                DEFER, // switchLocationOnline
                DEFER, // switchLocationOffline
                DEFER, // setLocationContribOnline
                DEFER, // setLocationContribOffline
                DEFER, // disconnect
                DEFER, // reconnect
                DEFER, // cancel
                PREF_OFF_DISC_ID, // cancelContrib
                DEFER, // done
                PREF_ON_DISC_ID, // doneContrib
                false, states);   
        // Both doneContrib and cancelContrib land on PREF_ON_CONN, so the outcome is the same
        // whether the contribution completes or is cancelled. In the NEW_TYPE form, by contrast,
        // doneContrib goes through FORCE_ONLINE and cancelContrib falls back to PREF_OFF_CONN.
        GO_ONLINE_CONTRIB_CONN = create("GO_ONLINE_CONTRIB_CONN",
                GO_ONLINE_CONTRIB_CONN_ID,
                DEFER, // switchLocationOnline
                DEFER, // switchLocationOffline
                DEFER, // setLocationContribOnline
                DEFER, // setLocationContribOffline
                GO_ONLINE_CONTRIB_DISC_ID, // disconnect
                DEFER, // reconnect
                DEFER, // cancel
                PREF_ON_CONN_ID, // cancelContrib
                DEFER, // done
                PREF_ON_CONN_ID, // doneContrib
                true, states); 
        // Both contribution outcomes end at PREF_ON_DISC, and reconnect is deferred, so this state
        // never returns to its connected form.
        GO_ONLINE_CONTRIB_DISC = create("GO_ONLINE_CONTRIB_DISC",
                GO_ONLINE_CONTRIB_DISC_ID,
                DEFER, // switchLocationOnline
                DEFER, // switchLocationOffline
                DEFER, // setLocationContribOnline
                DEFER, // setLocationContribOffline
                DEFER, // disconnect
                DEFER, // reconnect
                DEFER, // cancel
                PREF_ON_DISC_ID, // cancelContrib
                DEFER, // done
                PREF_ON_DISC_ID, // doneContrib
                false, states);  
        // Worked path from PREF_ON_CONN: switchLocationOffline gives REQUEST_OFFLINE, done gives
        // this state, doneContrib gives GO_OFFLINE, and done gives PREF_OFF_CONN. A cancelContrib
        // here drops back to PREF_ON_CONN instead.
        GO_OFFLINE_CONTRIB_NEW_TYPE_CONN = create("GO_OFFLINE_CONTRIB_NEW_TYPE_CONN",
                GO_OFFLINE_CONTRIB_NEW_TYPE_CONN_ID,
                DEFER, // switchLocationOnline
                DEFER, // switchLocationOffline
                DEFER, // setLocationContribOnline
                DEFER, // setLocationContribOffline
                GO_OFFLINE_CONTRIB_NEW_TYPE_DISC_ID, // disconnect
                DEFER, // reconnect
                DEFER, // cancel
                PREF_ON_CONN_ID, // cancelContrib
                DEFER, // done
                GO_OFFLINE_ID, // doneContrib
                true, states); 
        // doneContrib lands directly on PREF_OFF_DISC, without the GO_OFFLINE step the connected
        // form takes.
        GO_OFFLINE_CONTRIB_NEW_TYPE_DISC = create("GO_OFFLINE_CONTRIB_NEW_TYPE_DISC",
                GO_OFFLINE_CONTRIB_NEW_TYPE_DISC_ID,
                DEFER, // switchLocationOnline
                DEFER, // switchLocationOffline
                DEFER, // setLocationContribOnline
                DEFER, // setLocationContribOffline
                DEFER, // disconnect
                DEFER, // reconnect
                DEFER, // cancel
                PREF_ON_DISC_ID, // cancelContrib
                DEFER, // done
                PREF_OFF_DISC_ID, // doneContrib
                false, states);
        // Both contribution outcomes end at PREF_OFF_CONN.
        GO_OFFLINE_CONTRIB_CONN = create("GO_OFFLINE_CONTRIB_CONN",
                GO_OFFLINE_CONTRIB_CONN_ID,
                DEFER, // switchLocationOnline
                DEFER, // switchLocationOffline
                DEFER, // setLocationContribOnline
                DEFER, // setLocationContribOffline
                GO_OFFLINE_CONTRIB_DISC_ID, // disconnect
                DEFER, // reconnect
                DEFER, // cancel
                PREF_OFF_CONN_ID, // cancelContrib
                DEFER, // done
                PREF_OFF_CONN_ID, // doneContrib
                true, states);
        // This is the only GO_ state whose reconnect is not deferred, so disconnect and reconnect
        // can toggle it with GO_OFFLINE_CONTRIB_CONN while the contribution is still pending.
        GO_OFFLINE_CONTRIB_DISC = create("GO_OFFLINE_CONTRIB_DISC",
                GO_OFFLINE_CONTRIB_DISC_ID,
                DEFER, // switchLocationOnline
                DEFER, // switchLocationOffline
                DEFER, // setLocationContribOnline
                DEFER, // setLocationContribOffline
                DEFER, // disconnect
                GO_OFFLINE_CONTRIB_CONN_ID, // reconnect
                DEFER, // cancel
                PREF_OFF_DISC_ID, // cancelContrib
                DEFER, // done
                PREF_OFF_DISC_ID, // doneContrib
                false, states);
        
        // REQUEST_xxxx: Registering a contribution to block the state transition
        REQUEST_OFFLINE = create("REQUEST_OFFLINE",
                REQUEST_OFFLINE_ID,
                DEFER, // switchLocationOnline
                DEFER, // switchLocationOffline
                DEFER, // setLocationContribOnline
                DEFER, // setLocationContribOffline
                GO_OFFLINE_CONTRIB_NEW_TYPE_DISC_ID, // disconnect
                DEFER, // reconnect
                PREF_ON_CONN_ID, // cancel
                DEFER, // cancelContrib
                GO_OFFLINE_CONTRIB_NEW_TYPE_CONN_ID, // done
                DEFER, // doneContrib
                true, states);   
        // Only disconnect leaves this state, to PREF_ON_DISC; every other event returns null.
        ABORT_OFFLINE = create("ABORT_OFFLINE",
                ABORT_OFFLINE_ID,
                DEFER, // switchLocationOnline
                DEFER, // switchLocationOffline
                DEFER, // setLocationContribOnline
                DEFER, // setLocationContribOffline
                PREF_ON_DISC_ID, // disconnect
                DEFER, // reconnect
                DEFER, // cancel
                DEFER, // cancelContrib
                DEFER, // done
                DEFER, // doneContrib
                true, states); 
        
        // GO_OFFLINE: A forced intermediate state
        // It goes towards off via disconnect (PREF_OFF_DISC) or finishes via done (PREF_OFF_CONN)
        GO_OFFLINE = create("GO_OFFLINE",
                GO_OFFLINE_ID,
                DEFER, // switchLocationOnline
                DEFER, // switchLocationOffline
                DEFER, // setLocationContribOnline
                DEFER, // setLocationContribOffline
                PREF_OFF_DISC_ID, // disconnect
                DEFER, // reconnect
                DEFER, // cancel
                DEFER, // cancelContrib
                PREF_OFF_CONN_ID, // done
                DEFER, // doneContrib
                true, states);   
        
        // REQUEST_OFFLINE_API: variant of REQUEST_OFFLINE reached via setLocationContribOffline
        // from the connected ON states; cancel reverts via REVERT_CONTRIB_CONN
        REQUEST_OFFLINE_API = create("REQUEST_OFFLINE_API",
              REQUEST_OFFLINE_API_ID,
              DEFER, // switchLocationOnline
              DEFER, // switchLocationOffline
              DEFER, // setLocationContribOnline
              DEFER, // setLocationContribOffline
              PREF_OFF_DISC_ID, // disconnect
              DEFER, // reconnect
              REVERT_CONTRIB_CONN_ID, // cancel
              DEFER, // cancelContrib
              GO_OFFLINE_ID, // done
              DEFER, // doneContrib
              true, states);         
        
        // REVERT_CONTRIB_xxxx: A forced intermediate state used for REQUEST_OFFLINE_API
        REVERT_CONTRIB_CONN = create("REVERT_CONTRIB_CONN",
                REVERT_CONTRIB_CONN_ID,
                DEFER, // switchLocationOnline
                DEFER, // switchLocationOffline
                DEFER, // setLocationContribOnline
                DEFER, // setLocationContribOffline
                REVERT_CONTRIB_DISC_ID, // disconnect
                DEFER, // reconnect
                DEFER, // cancel
                FORCE_OFFLINE_ID, // cancelContrib
                DEFER, // done
                PREF_ON_CONN_ID, // doneContrib
                true, states);           
        // Worked path: REQUEST_OFFLINE_API cancel gives REVERT_CONTRIB_CONN. There, doneContrib
        // returns to PREF_ON_CONN, while cancelContrib goes to FORCE_OFFLINE and then done to
        // PREF_OFF_CONN. After a disconnect, this state ends instead at PREF_ON_DISC or
        // PREF_OFF_DISC.
        REVERT_CONTRIB_DISC = create("REVERT_CONTRIB_DISC",
                REVERT_CONTRIB_DISC_ID,
                DEFER, // switchLocationOnline
                DEFER, // switchLocationOffline
                DEFER, // setLocationContribOnline
                DEFER, // setLocationContribOffline
                DEFER, // disconnect
                REVERT_CONTRIB_CONN_ID, // reconnect
                DEFER, // cancel
                PREF_OFF_DISC_ID, // cancelContrib
                DEFER, // done
                PREF_ON_DISC_ID, // doneContrib
                false, states);
                
        // INITIAL_ states: start-up states used before the current state is known
        // INITIAL_OFF_CONN -> PREF_OFF_CONN via setLocationContribOffline, else done -> INITIAL_ON_CONN
        // INITIAL_DISC -> PREF_ON_DISC or PREF_OFF_DISC via setLocationContribOnline/Offline
        INITIAL_OFF_CONN = create("INITIAL_OFF_CONN",
               INITIAL_OFF_CONN_ID,
               GO_ONLINE_CONTRIB_NEW_TYPE_CONN_ID, // switchLocationOnline
               GO_OFFLINE_CONTRIB_CONN_ID, // switchLocationOffline
               FORCE_ONLINE_ID, // setLocationContribOnline
               PREF_OFF_CONN_ID, // setLocationContribOffline
               INITIAL_DISC_ID, // disconnect
               DEFER, // reconnect
               DEFER, // cancel
               DEFER, // cancelContrib
               INITIAL_ON_CONN_ID, // done
               DEFER, // doneContrib
               true, states);    
        // Reconnect goes back to INITIAL_OFF_CONN, so losing and regaining the connection during
        // start-up stays inside the INITIAL group.
        INITIAL_DISC = create("INITIAL_DISC",
               INITIAL_DISC_ID,
               GO_ONLINE_CONTRIB_NEW_TYPE_DISC_ID, // switchLocationOnline
               GO_OFFLINE_CONTRIB_DISC_ID, // switchLocationOffline
               PREF_ON_DISC_ID, // setLocationContribOnline
               PREF_OFF_DISC_ID, // setLocationContribOffline
               DEFER, // disconnect
               INITIAL_OFF_CONN_ID, // reconnect
               DEFER, // cancel
               DEFER, // cancelContrib
               DEFER, // done
               DEFER, // doneContrib
               false, states);    
        // Done here leads back to INITIAL_OFF_CONN, so repeated done events alternate between the
        // two connected initial states. Only a switch or setLocationContrib event leaves the
        // INITIAL group.
        INITIAL_ON_CONN = create("INITIAL_ON_CONN",
                INITIAL_ON_CONN_ID,
                GO_ONLINE_CONTRIB_CONN_ID, // switchLocationOnline
                REQUEST_OFFLINE_ID, // switchLocationOffline
                PREF_ON_CONN_ID, // setLocationContribOnline
                REQUEST_OFFLINE_API_ID, // setLocationContribOffline
                INITIAL_DISC_ID, // disconnect
                DEFER, // reconnect
                DEFER, // cancel
                DEFER, // cancelContrib
                INITIAL_OFF_CONN_ID, // done
                DEFER, // doneContrib
                true, states);    

        // Drops spare capacity; the list is only read from here on.
        states.trimToSize();
        // Built after all 23 create calls, so every id named in a transition slot has an entry.
        // STATE_MAP has no value before this line, so no lookup can run earlier.
        STATE_MAP = _buildIntToStateMap(states);
    }
    
    /**
     * Private, so the 23 constants built in the static block are the only instances. All fields
     * are final and are set once here.
     */
    private State(
            String name_,
            Integer id_,
            Integer switchLocationOnlineNext_,
            Integer switchLocationOfflineNext_,
            Integer setLocationContribOnlineNext_,
            Integer setLocationContribOfflineNext_,
            Integer disconnectNext_,
            Integer reconnectNext_,
            Integer cancelNext_,
            Integer cancelContribNext_,
            Integer doneNext_,
            Integer doneContribNext_,
            boolean isConnected_     
    ) {
        _name = name_;
        _id = id_;
        _switchLocationOnlineNext = switchLocationOnlineNext_;
        _switchLocationOfflineNext = switchLocationOfflineNext_;
        _setLocationContribOnlineNext = setLocationContribOnlineNext_;
        _setLocationContribOfflineNext = setLocationContribOfflineNext_;
        _disconnectNext = disconnectNext_;
        _reconnectNext = reconnectNext_;
        _cancelNext = cancelNext_;
        _cancelContribNext = cancelContribNext_;
        _doneNext = doneNext_;
        _doneContribNext = doneContribNext_;
        _isConnected = isConnected_;
    }
    
    /**
     * Builds a State and appends it to theList_ so that the map built later includes it. It
     * returns the same instance for assignment to the public constant.
     */
    private static State create(
        String name_,
        Integer id_,
        Integer switchLocationOnlineNext_,
        Integer switchLocationOfflineNext_,
        Integer setLocationContribOnlineNext_,
        Integer setLocationContribOfflineNext_,
        Integer disconnectNext_,
        Integer reconnectNext_,
        Integer cancelNext_,
        Integer cancelContribNext_,
        Integer doneNext_,
        Integer doneContribNext_,
        boolean isConnected_,
        ArrayList theList_ 
    ) {
        final State state = new State(
            name_,
            id_,
            switchLocationOnlineNext_,
            switchLocationOfflineNext_,
            setLocationContribOnlineNext_,
            setLocationContribOfflineNext_,
            disconnectNext_,
            reconnectNext_,
            cancelNext_,
            cancelContribNext_,
            doneNext_,
            doneContribNext_,
            isConnected_);

        // Without this add, the state would get no map entry, and every transition naming its id
        // would resolve to null.
        theList_.add(state);
        
        return state;
    }    
    
    /**
     * Returns the state reached on disconnect, or null when this state defers it. For example,
     * PREF_ON_CONN gives PREF_ON_DISC, and every DISC state gives null.
     */
    State disconnect(final StateController controller_) {
        // Tests by reference against the shared DEFER object, which every table entry meaning no
        // transition passes in.
        if(_disconnectNext==DEFER) {
            return null;
        }
        return lookup(_disconnectNext);
    }

    /**
     * For example, PREF_OFF_DISC gives PREF_OFF_CONN and INITIAL_DISC gives INITIAL_OFF_CONN;
     * every connected state gives null.
     */
    State reconnect(final StateController controller_) {
        if(_reconnectNext==DEFER) {
            return null;
        }
        return lookup(_reconnectNext);
    }

    /**
     * For example, FORCE_ONLINE gives PREF_ON_CONN and INITIAL_ON_CONN gives INITIAL_OFF_CONN. The
     * GO_ and REVERT_ states defer done and use doneContrib instead.
     */
    State done(final StateController controller_) {
        if(_doneNext==DEFER) {
            return null;
        }
        return lookup(_doneNext);
    }

    /**
     * Non-null only in the PREF and INITIAL states. For example, PREF_OFF_DISC gives
     * GO_ONLINE_CONTRIB_NEW_TYPE_DISC.
     */
    State switchLocationOnline(final StateController controller_) {
        if(_switchLocationOnlineNext==DEFER) {
            return null;
        }
        return lookup(_switchLocationOnlineNext);
    }

    /**
     * Only REQUEST_OFFLINE, giving PREF_ON_CONN, and REQUEST_OFFLINE_API, giving
     * REVERT_CONTRIB_CONN, set this slot.
     */
    State cancel(final StateController controller_) {
        if(_cancelNext==DEFER) {
            return null;
        }
        return lookup(_cancelNext);
    }

    /**
     * Set only in the eight GO_ states and the two REVERT_CONTRIB states, the same ten that set
     * doneContrib.
     */
    State cancelContrib(final StateController controller_) {
        if(_cancelContribNext==DEFER) {
            return null;
        }
        return lookup(_cancelContribNext);
    }
    
    /**
     * For example, PREF_ON_CONN and INITIAL_ON_CONN give REQUEST_OFFLINE, while PREF_ON_DISC skips
     * that request and gives GO_OFFLINE_CONTRIB_NEW_TYPE_DISC.
     */
    State switchLocationOffline(final StateController controller_) {
        if(_switchLocationOfflineNext==DEFER) {
            return null;
        }
        return lookup(_switchLocationOfflineNext);
    }    
    
    /**
     * PREF_ON_CONN and PREF_ON_DISC map to themselves here, so the result is non-null even when
     * the state does not change.
     */
    State setLocationContribOnline(final StateController controller_) {
        if(_setLocationContribOnlineNext==DEFER) {
            return null;
        }
        return lookup(_setLocationContribOnlineNext);
    }    

    /**
     * PREF_OFF_CONN and PREF_OFF_DISC map to themselves. The connected ON states start
     * REQUEST_OFFLINE_API, while PREF_ON_DISC goes straight to PREF_OFF_DISC.
     */
    State setLocationContribOffline(final StateController controller_) {
        if(_setLocationContribOfflineNext==DEFER) {
            return null;
        }
        return lookup(_setLocationContribOfflineNext);
    }        

    /**
     * For example, GO_ONLINE_CONTRIB_NEW_TYPE_CONN gives FORCE_ONLINE, and REVERT_CONTRIB_DISC
     * gives PREF_ON_DISC.
     */
    State doneContrib(final StateController controller_) {
        if(_doneContribNext==DEFER) {
            return null;
        }
        return lookup(_doneContribNext);
    }    
    
    /**
     * Fixed per state when it is created; the value changes only by moving to another state.
     */
    boolean isConnected() {
        return _isConnected;
    }

    /**
     * HashMap.get matches keys by equals, so any Integer with the same value finds the state. An
     * id with no entry yields null.
     */
    private static State lookup(Integer id_) {
        return (State)STATE_MAP.get(id_);
    }

    /**
     * The map is sized to the list. put replaces on a repeated id, so with a duplicate id only the
     * later state would remain.
     */
    private static Map _buildIntToStateMap(ArrayList theList_) {
        final Map mh = new HashMap(theList_.size());
        State s = null;
        
        for(int i=0,size=theList_.size();i < size;i++) {
            s = (State)theList_.get(i);
            mh.put(s._id, s);
        }
        
        // Wrapped read-only, so any attempt to modify STATE_MAP throws
        // UnsupportedOperationException.
        return Collections.unmodifiableMap(mh);
    }
    
    /**
     * Returns the name given to create, for example "PREF_ON_CONN".
     */
    public String toString() {
        return _name;
    }
}
