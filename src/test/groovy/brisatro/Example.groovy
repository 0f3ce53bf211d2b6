/*
 * The library's example: it does the host's part, opening a GORM Hibernate datastore on an
 * in-memory H2 database, and uses Breadcrumb and FilterSet through it.
 */
package brisatro

import org.grails.orm.hibernate.HibernateDatastore

class Example {

	static void main(String[] args) {
		Map settings = ['dataSource.url': 'jdbc:h2:mem:example;DB_CLOSE_DELAY=-1', 'hibernate.hbm2ddl.auto': 'create-drop']
		HibernateDatastore datastore = new HibernateDatastore(settings, Breadcrumb, FilterSet, Filter)
		Breadcrumb.withTransaction {
			def named = new Breadcrumb(userId: 1, controller: 'invoice', action: 'list', name: 'open', parameters: 'sort:date&order:desc')
			def shown = new Breadcrumb(userId: 1, controller: 'invoice', action: 'show', objectId: 5)
			[named, shown].each { crumb ->
				crumb.save(flush: true)
				println "${crumb.id} ${crumb.messageCode} ${crumb.parametersToMap} ${crumb}"
			}
			def noController = new Breadcrumb(userId: 1, action: 'list')
			println "without controller valid: ${noController.validate()}, errors: ${noController.errors.allErrors*.field}"

			def set = new FilterSet(name: 'mine', userId: 1).addToFilters(new Filter()).addToFilters(new Filter())
			set.save(flush: true)
			println "${set}; filters stored: ${Filter.count()}"
			set.removeFromFilters(set.filters.first())
			set.save(flush: true)
			println "one removed; filters stored: ${Filter.count()}"
			set.delete(flush: true)
			println "set deleted; filters stored: ${Filter.count()}"

			new FilterSet(name: 'taken', userId: 1).save(flush: true)
			[new FilterSet(name: '', userId: 2), new FilterSet(name: 'taken', userId: 2)].each { refused ->
				refused.validate()
				println "name '${refused.name}' refused: ${refused.errors.getFieldError('name').code}"
			}
		}
		datastore.close()
	}
}
