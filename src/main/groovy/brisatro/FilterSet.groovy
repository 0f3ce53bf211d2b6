/*
 * Grails domain class that stores a named group of filters for a user; saving or deleting the
 * group saves or deletes its filters.
 */
package brisatro

import grails.persistence.Entity

@Entity
public class FilterSet implements Serializable {
    static final TABLES_WITH_UUID = [ FilterType.MEDIATIONPROCESS ]

    /**
     * Ids come from the 'filter_set' row of the shared brisatro_seqs table, and a filter removed
     * from the collection is deleted.
     */
    static mapping = {
        id generator: 'org.hibernate.id.enhanced.TableGenerator', params:[
                table_name: 'brisatro_seqs',
                segment_column_name: 'name',
                value_column_name: 'next_id',
                segment_value: 'filter_set'
        ]
        filters cascade: 'all,delete-orphan'
    }

    static hasMany = [filters: Filter]

    /**
     * Names must be unique across all sets, not only within one user's sets.
     */
    static constraints = {
      name (blank: false, unique: true)
    }

    String name
    Integer userId

    /**
     * Shows the filter count rather than the filters, or null when the collection is unset.
     */
    String toString() {
        return "FilterSet{" +
                "id=" + id +
                ", name=" + name +
                ", userId=" + userId +
                ", filters=" + filters?.size() +
                '}'
    }
}
