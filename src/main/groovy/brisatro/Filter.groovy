/*
 * A GORM entity for one filter of a FilterSet. It belongs to its set, which saves and deletes it,
 * and it is deleted when removed from the set's filters.
 */
package brisatro

import grails.persistence.Entity

@Entity
class Filter implements Serializable {

	static belongsTo = [filterSet: FilterSet]
}
