/*
 * Declares an empty class with no fields or methods, so it carries no data.
 */
package com.renmeren.rosequeue.data.tube

class TubeData{
}
