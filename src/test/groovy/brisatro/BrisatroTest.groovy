/*
 * Spock specification that checks the Breadcrumb, FilterSet and Filter entities against one
 * in-memory H2 database, where Hibernate creates the schema. Each persistence test runs inside
 * withNewTransaction, and the closure's last expression is the value that expect checks. The query
 * helper runs native SQL so the tests can check the generated schema and the rows in
 * brisatro_seqs. Feature methods with a where block run once per table row.
 */
package brisatro

import org.grails.orm.hibernate.HibernateDatastore
import spock.lang.AutoCleanup
import spock.lang.Shared
import spock.lang.Specification

class BrisatroTest extends Specification {

	@Shared @AutoCleanup HibernateDatastore datastore = new HibernateDatastore(
			['dataSource.url': 'jdbc:h2:mem:test;DB_CLOSE_DELAY=-1', 'hibernate.hbm2ddl.auto': 'create-drop'], Breadcrumb, FilterSet, Filter)

	/**
	 * Binds value to the single positional parameter ?1 and returns the raw rows from the
	 * Breadcrumb session; a non-empty list is truthy in Groovy, so callers use it as an existence
	 * check.
	 */
	List query(String sql, String value) {
		Breadcrumb.withSession { it.createNativeQuery(sql).setParameter(1, value).list() }
	}

	def "a breadcrumb is saved with an id from brisatro_seqs, loaded and deleted, with no version column"() {
		expect:
		Breadcrumb.withNewTransaction {
			def crumb = new Breadcrumb(userId: 1, controller: 'invoice', objectId: 5).save(flush: true)
			assert Breadcrumb.get(crumb.id).objectId == 5 && query('select name from brisatro_seqs where name = ?1', 'breadcrumb')
			// H2 stores unquoted identifiers in upper case, so the table and column names are
			// compared as BREADCRUMB and VERSION.
			assert !('VERSION' in query('select column_name from information_schema.columns where table_name = ?1', 'BREADCRUMB'))
			crumb.delete(flush: true)
			Breadcrumb.count() == 0
		}
	}

	def "a breadcrumb breaking a constraint is not saved and reports the field"() {
		expect:
		Breadcrumb.withNewTransaction {
			def crumb = new Breadcrumb(controller: controller, description: description)
			// save without flush returns null when validation fails and leaves the failure in
			// errors.
			crumb.save() == null && crumb.errors.hasFieldErrors(field)
		}

		where:
		controller | description | field
		// 'd' * 256 repeats the character 256 times; the test expects that length to break the
		// description constraint.
		null       | null        | 'controller'
		'invoice'  | 'd' * 256   | 'description'
	}

	def "the message code is built from the parts and ends in .id for an object id or uuid"() {
		expect:
		new Breadcrumb(controller: 'invoice', action: action, name: name, objectId: objectId, uuid: uuid).messageCode == code

		where:
		action | name   | objectId | uuid              | code
		'list' | 'open' | 5        | null              | 'breadcrumb.invoice.list.open'
		'show' | null   | 5        | null              | 'breadcrumb.invoice.show.id'
		// With no action or name, the expected code skips those parts instead of printing them as
		// null.
		null   | null   | null     | UUID.randomUUID() | 'breadcrumb.invoice.id'
	}

	def "equality and hash ignore the user, description and parameters but not the uuid"() {
		given:
		def uuid = UUID.randomUUID()
		def crumb = new Breadcrumb(controller: 'invoice', uuid: uuid, userId: 1)
		def same = new Breadcrumb(controller: 'invoice', uuid: uuid, userId: 2, description: 'd', parameters: 'a:1')

		expect:
		crumb == same && crumb.hashCode() == same.hashCode()
		// A different uuid alone, with the same controller, makes the crumbs unequal.
		crumb != new Breadcrumb(controller: 'invoice', uuid: UUID.randomUUID())
	}

	def "parameters are split into a map, and none give null"() {
		expect:
		new Breadcrumb(parameters: 'a:1&b:2').parametersToMap == [a: '1', b: '2']
		new Breadcrumb().parametersToMap == null
	}

	def "a breadcrumb's toString lists its fields"() {
		expect:
		new Breadcrumb(userId: 1, controller: 'invoice', objectId: 5).toString() ==
				'Breadcrumb{id=null, userId=1, controller=invoice, action=null, objectId=5, name=null, description=null, uuid=null'
	}

	def "a filter set saves, orphans and deletes its filters, with an id from brisatro_seqs"() {
		expect:
		FilterSet.withNewTransaction {
			// addToFilters returns the set, so the calls chain, and saving the set also saves both
			// new filters.
			def set = new FilterSet(name: 'mine', userId: 1).addToFilters(new Filter()).addToFilters(new Filter()).save(flush: true)
			assert FilterSet.get(set.id).filters.size() == 2 && query('select name from brisatro_seqs where name = ?1', 'filter_set')
			set.removeFromFilters(set.filters.first()).save(flush: true)
			// A count of one shows the removed filter was deleted, not just detached.
			assert Filter.count() == 1
			set.delete(flush: true)
			FilterSet.count() == 0 && Filter.count() == 0
		}
	}

	def "a blank filter set name or one taken by another user's set is refused"() {
		expect:
		FilterSet.withNewTransaction { status ->
			new FilterSet(name: 'taken', userId: 1).save(flush: true)
			def set = new FilterSet(name: name, userId: 2)
			// Rolling back discards the 'taken' set once the row finishes, so each where row
			// starts without it; validate still finds it because it was flushed.
			status.setRollbackOnly()
			!set.validate() && set.errors.getFieldError('name').code == code
		}

		where:
		name    | code
		''      | 'blank'
		'taken' | 'unique'
	}

	def "a filter set's toString shows the filter count or null, and TABLES_WITH_UUID holds MEDIATIONPROCESS"() {
		expect:
		new FilterSet(name: 'mine', userId: 1).toString() == 'FilterSet{id=null, name=mine, userId=1, filters=null}'
		// filters stays null until addToFilters creates the collection, which is why the first
		// toString shows null.
		new FilterSet().addToFilters(new Filter()).toString().contains('filters=1}')
		FilterSet.TABLES_WITH_UUID == [FilterType.MEDIATIONPROCESS]
	}
}
