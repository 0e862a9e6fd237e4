/*
 * Random-access List type whose subListAt takes a minimum capacity argument.
 */
package app.core;

import java.util.List;
import java.util.RandomAccess;

public interface RandomAccessList extends List, RandomAccess {
	RandomAccessList subListAt(int minimumCapacity);
}
