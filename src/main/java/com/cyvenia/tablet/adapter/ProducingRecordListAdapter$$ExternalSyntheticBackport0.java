/*
 * Declares an empty final class in the adapter package, with no fields or methods.
 */
package com.cyvenia.tablet.adapter;

public final class ProducingRecordListAdapter$$ExternalSyntheticBackport0 {}
