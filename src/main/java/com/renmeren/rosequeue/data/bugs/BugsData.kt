/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.renmeren.rosequeue.data.bugs

class BugsData
