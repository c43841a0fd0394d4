package com.prinono.conring.listener;

/**
 * Upgrade listener held by a bind context.
 */
public interface IUpdListener {
}
