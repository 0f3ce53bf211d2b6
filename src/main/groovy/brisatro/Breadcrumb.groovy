/*
 * A GORM entity for one breadcrumb entry of a user. It stores the controller, action, an optional
 * name, an object id or UUID, and a parameter string. Ids come from the shared brisatro_seqs
 * table, and rows carry no version column. Equality and hashing use only controller, action, name,
 * objectId and uuid, so the user, description and parameters do not affect them.
 */
package brisatro

import grails.persistence.Entity

@Entity
class Breadcrumb implements Serializable {
	
	Integer userId
    String controller
    String action
    String name
    Integer objectId
	String description
    UUID uuid
    String parameters
	
	/**
	 * These derived getters are kept out of the persisted columns.
	 */
	static transients = [ 'messageCode', 'parametersToMap' ]
	
	static mapping = {
		id generator: 'org.hibernate.id.enhanced.TableGenerator', params:[table_name:'brisatro_seqs', segment_column_name:'name', value_column_name:'next_id', segment_value:'breadcrumb']
		version false
	}
	
	static constraints = {
		action (blank:true,nullable:true)
		name (blank:true,nullable:true,size:1..255)
		objectId (nullable:true)
		uuid (nullable:true)
		description (nullable:true,size:1..255)
		parameters (nullable:true,blank:true)
    }

	/**
	 * Builds an i18n key from the non-empty parts, for example controller "invoice", action
	 * "show", no name and objectId 5 give "breadcrumb.invoice.show.id".
	 */
	String getMessageCode() {
		StringBuilder messageCode = new StringBuilder()
		messageCode.append("breadcrumb")
		if (controller) {
			messageCode.append(".").append(controller)
		}
		if (action) {
			messageCode.append(".").append(action)
		}
		if (name) {
			messageCode.append(".").append(name)
		}
		if (!name && (objectId || uuid)) {
			messageCode.append(".id")
		}
		return messageCode.toString()
	}
	
	@Override
	boolean equals(o) {
		if (this.is(o)) return true
		if (getClass() != o.class) return false
		
		Breadcrumb that = (Breadcrumb) o
		
		if (this.action != that.action) return false
		if (this.controller != that.controller) return false
		if (this.name != that.name) return false
		if (this.objectId != that.objectId) return false
		if (this.uuid != that.uuid) return false
		return true
	}
	
	@Override
	int hashCode() {
		int result = controller != null ? controller.hashCode() : 0
		result = (31 * result) + (action != null ? action.hashCode() : 0)
		result = (31 * result) + (name != null ? name.hashCode() : 0)
		result = (31 * result) + (objectId != null ? objectId.hashCode() : 0)
		result = (31 * result) + (uuid != null ? uuid.hashCode() : 0)
		return result
	}
	
	public String toString() {
		return "Breadcrumb{id=" + this.id + ", userId=" + this.userId + ", controller=" + this.controller + ", action=" + this.action + ", objectId=" + this.objectId + ", name=" + this.name + ", description=" + this.description + ", uuid=" + this.uuid
	}
	
	Map getParametersToMap() {
		// Splits entries on '&' and key from value on ':', so "a:1&b:2" gives [a:'1', b:'2'], and
		// null parameters give null.
		return parameters?.tokenize('&')?.inject([:]){ map, token -> token.split(":").toList().with {map[it[0]] = it[1]}; map }
	}
}
