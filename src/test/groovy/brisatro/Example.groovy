/*
 * The library's example: it does the host's part, opening a GORM Hibernate datastore on an
 * in-memory H2 database, and uses Breadcrumb and FilterSet through it.
 */
package brisatro

import org.grails.orm.hibernate.HibernateDatastore

class Example {

	static void main(String[] args) {
		// The datastore must be opened before any GORM call, because it is what binds the three
		// entity classes.
		def datastore = new HibernateDatastore(['dataSource.url': 'jdbc:h2:mem:example;DB_CLOSE_DELAY=-1', 'hibernate.hbm2ddl.auto': 'create-drop'], Breadcrumb, FilterSet, Filter)
		Breadcrumb.withTransaction {
			[new Breadcrumb(userId: 1, controller: 'invoice', action: 'list', name: 'open', parameters: 'sort:date&order:desc'),
			 new Breadcrumb(userId: 1, controller: 'invoice', action: 'show', objectId: 5)].each {
				it.save(flush: true)
				// A saved crumb now has an id; parametersToMap splits 'sort:date&order:desc' into
				// a map of two entries.
				println "$it.id $it.messageCode $it.parametersToMap $it"
			}
			def crumb = new Breadcrumb(userId: 1, action: 'list')
			// validate fills errors without saving, and the spread operator collects the field
			// name of each error.
			println "no controller: valid ${crumb.validate()}, errors ${crumb.errors.allErrors*.field}"

			def set = new FilterSet(name: 'mine', userId: 1).addToFilters(new Filter()).addToFilters(new Filter()).save(flush: true)
			println "$set; filters: ${Filter.count()}"
			set.removeFromFilters(set.filters.first()).save(flush: true)
			println "one removed; filters: ${Filter.count()}"
			set.delete(flush: true)
			println "set deleted; filters: ${Filter.count()}"

			new FilterSet(name: 'taken', userId: 1).save(flush: true)
			[new FilterSet(name: '', userId: 2), new FilterSet(name: 'taken', userId: 2)].each {
				// The two sets show the 'blank' and the 'unique' error codes on name.
				it.validate()
				println "name '$it.name': ${it.errors.getFieldError('name').code}"
			}
		}
		// Closing the datastore drops the schema, as create-drop requires.
		datastore.close()
	}
}
