package com.braretro.kings.billing;

/**
 * The states the market gives an item; names travel in its answers.
 */
public enum PurchaseState {PURCHASED, CANCELED, REFUNDED}
