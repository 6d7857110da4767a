package de.velrovia.common.util.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.AbstractListModel;

/**
 * A ListModel that delegates to a LinkedList object. Methods on this class
 * delegate to the similar method for class LinkedList.  The underlying List
 * object is available to subclasses  via the protected field,
 * <b>delegate</b>.
 */
@SuppressWarnings("unchecked")
public class LinkedListModel<E> extends AbstractListModel {
   
	/**
	 * Changes made directly on this list, for example through getList, fire no events; call
	 * contentUpdated afterwards.
	 */
	protected LinkedList<E> delegate = new LinkedList<> ();

   /**
    * Construct an empty LinkedListModel.
    */
   public LinkedListModel ()
   {}


   /**
    * Construct a LinkedListModel initialized with the elements
    * from a given collection.
    *
    */
   public LinkedListModel(Collection<? extends E> c)
   {
      // No listeners can be registered yet, so no event is fired.
      this.delegate.addAll (c);
   }


   /**
    *
    * Returns the number of elements in this model.
    *
    */
   public int getSize ()
   {
      return delegate.size ();
   }


   /**
    * Returns the element at index.
    *
    * @param index the index of the element
    */
   public E getElementAt (int index)
   {
      // Out of range gives null here, while get and elementAt throw IndexOutOfBoundsException.
      if ((index < 0) || (index >= getSize ()))
         return null;

      return delegate.get (index);
   }


   /**
    * Return an array containing all the elements in this model.
    * @param array the array that will contain the elements of this model
    * @return Returns an array that contains references to all the elements of this model.
    */
   public E[] copyInto (E[] array)
   {
      // If array is large enough it is filled and returned; otherwise a new array of the same type
      // is allocated.
      return delegate.toArray (array);
   }


   /**
    * Returns the number of elements in this model.
    */
   public int size ()
   {
      return delegate.size ();
   }


   /**
    * Indicates whether or not this model contains elements.
    * @return true if this model contains elements
    */
   public boolean isEmpty ()
   {
      return delegate.isEmpty ();
   }


   /**
    * Indicates whether or not element <tt>obj</tt> is an element in this model.
    */
   public boolean contains (Object obj)
   {
      return delegate.contains (obj);
   }

   /**
    * Returns the index of the first occurrence of object <tt>obj</tt>, if
    * <tt>obj</tt> is an element in this model.
    */
   public int indexOf (Object obj)
   {
      return delegate.indexOf (obj);
   }


   /**
    * Returns the index of the next occurrence of object <tt>obj</tt>.
    *
    * @param obj the object to search for
    * @param index the index to start at
    */
   public int indexOf (Object obj, int index)
   {
      // index may run from 0 to size; index == size returns -1. The search includes index itself
      // and compares using each element's equals.
      ListIterator i = delegate.listIterator (index);
      int j = index;

      while (i.hasNext ())
      {
         if (i.next ().equals (obj))
         {
            return j;
         }

         j ++;
      }
      
      return -1;
   }

   
   /**
    * Returns the index of the last occurrence of object <tt>obj</tt>, if
    * <tt>obj</tt> is an element in this model.
    */
   public int lastIndexOf (Object obj)
   {
      return delegate.lastIndexOf (obj);
   }


   /**
    * Returns the index of the preceding occurrence of object <tt>obj</tt>.
    *
    * @param obj the object to search for
    * @param index the index to start at
    */
   public int lastIndexOf (Object obj, int index)
   {
      // The search excludes index itself: for [a,b,a], lastIndexOf(a, 2) returns 0.
      ListIterator i = delegate.listIterator (index);
      // previous() first returns the element before index
      int j = index - 1;

      while (i.hasPrevious ())
      {
         if (i.previous ().equals(obj))
         {
            return j;
         }

         j --;
      }

      return -1;
   }


   /**
    * Return the element at the specified index.
    * @param index the index of the element
    */
   public E elementAt (int index)
   {
      return delegate.get (index);
   }


   /**
    * Return the first element in this model.
    */
   public E firstElement ()
   {
      // Throws NoSuchElementException when the model is empty, as does lastElement.
      return delegate.getFirst ();
   }


   /**
    * Return the last element in this model.
    */
   public E lastElement ()
   {
      return delegate.getLast ();
   }


   /**
    * Replaces the element at <tt>index</tt> with <tt>element</tt>.
    *
    * Replaces the element at <tt>index</tt> with <tt>element</tt> and then
    * notifies ListDataListeners of a ListDataEvent CONTENTS_CHANGED event
    * (see AbstractListModel.fireContentsChanged()).
    *
    */
   public void setElementAt(E o, int index)
   {
      delegate.set (index, o);
      fireContentsChanged (this, index, index);
   }


   /**
    * Removes the element at <tt>index</tt> from this model.
    *
    * Deletes the element at <tt>index</tt> from this model and
    * then notifies ListDataListeners of a ListDataEvent INTERVAL_REMOVED
    * event (see AbstractListModel.fireIntervalRemoved()).
    *
    */
   public void removeElementAt (int index)
   {
      delegate.remove (index);
      fireIntervalRemoved (this, index, index);
   }


   /**
    * Inserts <tt>element</tt> into this model at index <tt>index</tt>.
    *
    * Inserts <tt>element</tt> into this model at index <tt>index</tt>, then
    * notifies ListDataListeners of a ListDataEvent INTERVAL_ADDED event (see
    * AbstractListModel.fireIntervalAdded()).
    *
    */
   public void insertElementAt (E o, int index)
   {
      delegate.add (index, o);
      fireIntervalAdded (this, index, index);
   }


   /**
    *
    * Adds an object to the end of this model.
    *
    * Adds an object to the end of this model, then notifies ListDataListeners
    * of a ListDataEvent INTERVAL_ADDED event (see
    * AbstractListModel.fireIntervalAdded()).
    *
    */
   public void addElement (E o)
   {
      int index = delegate.size ();
      delegate.add (o);
      fireIntervalAdded (this, index, index);
   }


   /**
    * Removes an object from this model.
    *
    * Removes <tt>obj</tt> from this model, then notifies ListDataListeners
    * of a ListDataEvent INTERVAL_REMOVED event (see
    * AbstractListModel.fireIntervalRemoved()).
    *
    */
   public boolean removeElement (Object o)
   {
      // The index is taken before removal because removing shifts later elements. LinkedList
      // removes the first occurrence, so the event reports that position.
      int index = indexOf (o);
      boolean rv = delegate.remove (o);

      if (index >= 0)
      {
         fireIntervalRemoved (this, index, index);
      }

      return rv;
   }


   /**
    * Deletes all the elements in this model.
    *
    * Deletes all the elements in this model, then notifies ListDataListeners
    * of a ListDataEvent INTERVAL_REMOVED event (see
    * AbstractListModel.fireIntervalRemoved()).
    *
    */
   public void removeAllElements ()
   {
      // The size is read before clear, because afterwards it is 0. An empty model fires no event.
      int index1 = delegate.size () - 1;
      delegate.clear ();

      if (index1 >= 0)
      {
         fireIntervalRemoved (this, 0, index1);
      }
   }


   /**
    * Returns a string representation for this LinkedListModel.
    */
   public String toString ()
   {
      return delegate.toString ();
   }


   /**
    * Returns the element at the specified position in this model.
    *
    * @param index the index of the element to return
    */
   public E get (int index)
   {
      return delegate.get (index);
   }

   /**
    * Replaces the element at the specified position in this model with the
    * specified element.
    *
    */
   public Object set (int index, E element)
   {
      // The old value is read first so it can be compared. Replacing an element with an equal one
      // fires no event.
      Object rv = delegate.get (index);
      delegate.set (index, element);

      if ((rv == null) || (!rv.equals (element)))
         fireContentsChanged (this, index, index);

      return rv;
   }

   /**
    * Inserts the specified element at the specified position in this
    * model.
    *
    * Inserts the specified element at the specified position in this model,
    * then notifies ListDataListeners of a ListDataEvent INTERVAL_ADDED
    * event (see AbstractListModel.fireIntervalAdded()).
    *
    */
   public void add (int index, E element)
   {
      delegate.add (index, element);
      fireIntervalAdded (this, index, index);
   }

   /**
    * Removes the element at the specified position in this model.
    *
    * Removes the element at the specified position in this model, then
    * notifies ListDataListeners of a ListDataEvent INTERVAL_REMOVED
    * event (see AbstractListModel.fireIntervalRemoved()).
    *
    */
   public Object remove(int index)
   {
      // The removed element is fetched before removal, because the index then points to its
      // successor.
      Object rv = delegate.get (index);
      delegate.remove(index);
      fireIntervalRemoved (this, index, index);
      return rv;
   }

   /**
    * Deletes all the elements in this model.
    *
    * Deletes all the elements in this model, then notifies ListDataListeners
    * of a ListDataEvent INTERVAL_REMOVED event (see
    * AbstractListModel.fireIntervalRemoved()).
    *
    */
   public void clear()
   {
      int index1 = delegate.size () - 1;
      delegate.clear ();

      if (index1 >= 0)
      {
         fireIntervalRemoved (this, 0, index1);
      }
   }

   /**
    * Removes the elements between <tt>fromIndex</tt> and <tt>toIndex</tt>,
    * both inclusive, from this model.

    * Removes the elements between <tt>fromIndex</tt> and <tt>toIndex</tt>,
    * both inclusive, from this model, then notifies
    * ListDataListeners of a ListDataEvent INTERVAL_REMOVED event (see
    * AbstractListModel.fireIntervalRemoved()).
    *
    */
   public void removeRange(int fromIndex, int toIndex)
   {
      // Removing from the top down keeps the lower indexes valid: from 1 to 3 removes 3, then 2,
      // then 1.
      for(int i = toIndex; i >= fromIndex; i--)
      {
         delegate.remove(i);
      }

      fireIntervalRemoved (this, fromIndex, toIndex);
   }

   /**
    * Insertes all the elements of the specified collection to the end of
    * this model.
    *
    * Insertes all the elements of the specified collection to the end of
    * this model, then notifies ListDataListeners of a ListDataEvent
    * INTERVAL_ADDED event (see AbstractListModel.fireIntervalAdded()).
    *
    */
   public void addAll(Collection<? extends E> elements)
   {
      int index = delegate.size ();
      delegate.addAll (elements);
      // An empty collection adds nothing and fires nothing. Adding 3 elements to 4 gives the
      // interval 4..6.
      if (delegate.size () > index)
         fireIntervalAdded (this, index, delegate.size () - 1);
   }


   /**
    * Insertes all the elements of the specified collection into this model
    * at the specified position.
    *
    *
    * Insertes all the elements of the specified collection into this model
    * at the specified position, then notifies ListDataListeners of a
    * ListDataEvent INTERVAL_ADDED event (see
    * AbstractListModel.fireIntervalAdded()).
    *
    */
   public void addAll(int index, Collection<? extends E> elements)
   {
      delegate.addAll (index, elements);
      // Inserting 3 elements at index 2 reports the interval 2..4.
      if (!elements.isEmpty ())
         fireIntervalAdded (this, index, index + elements.size () - 1);
   }



   /**
    * Inform listeners that the contents of this model has been externally updated.
    */
   public void contentUpdated ()
   {
      // Covers the whole list, for use after the delegate was changed directly.
      fireContentsChanged( this, 0, getSize() );
   }


   /**
    * Returns the list of elements corresponding to the
    * integer elements of the given array of indices.  Each
    * index in the array is the index to one element of this model.
    *
    */
   public List<E> getElements (int[] indices)
   {
      // Every index goes through get, so one out-of-range index throws, and no partial list is
      // returned.
      List<E> rv = new ArrayList<> (indices.length);

      for (int index : indices)
      {
         rv.add (get (index));
      }

      return rv;
   }


   /**
    * Returns the actual list backing this model.
    *
    */
   public List<E> getList ()
   {
      // This is the same list object the model uses, not a copy, so writes to it change the model
      // without firing events.
      return delegate;
   }
   
}
