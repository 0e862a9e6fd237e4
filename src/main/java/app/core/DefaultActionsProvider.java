/*
 * Gives every method a default body returning the shared VoidResult.INSTANCE, so an implementer
 * overrides only what it needs. The two resolveAction overloads differ only in taking an
 * EventRequest or an AdAction.
 */
package app.core;

import ads_mobile_sdk.AdAction;

import app.coroutine.Resumption;
import app.events.EventRequest;
import app.results.VoidResult;

public interface DefaultActionsProvider {
    default Object resolveAction(EventRequest defaultValue, Resumption callback) { return VoidResult.INSTANCE; }

    default Object resolveDefault(Resumption callback) { return VoidResult.INSTANCE; }

    default VoidResult defaultState() { return VoidResult.INSTANCE; }
    default Object resolveAction(AdAction defaultValue, Resumption callback) { return VoidResult.INSTANCE; }
}
