/*
 * Declares an empty public class with no members or constructor parameters.
 */
package com.dorvinex.devtrack.billing

class ExternalSyntheticBackport0
