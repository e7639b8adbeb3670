// Stand-in for Sapphire's Event (not served): what listeners are told.
package org.eclipse.sapphire;

public class Event {
}
