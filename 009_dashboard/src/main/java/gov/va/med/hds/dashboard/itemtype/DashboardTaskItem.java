package gov.va.med.hds.dashboard.itemtype;

import gov.va.med.hds.task.data.ITask;

import java.util.Date;

/**
 * Abstract representation of a task item dashboard data type.<br>
 * Task item data formats are dashboard implementation specific. <br>
 * 
 * @see {@link #setData setData}
 * @see AbstractDashboardItem
 */
public class DashboardTaskItem extends AbstractDashboardItem 
{
	public static final String ITEM_TYPE_ID = "dashboard.task";
	/**
	 * Sole constructor
	 */
	public DashboardTaskItem() 
	{
	    super();
		itemTypeID = ITEM_TYPE_ID;
	}

	/**
	 * Get this task's due date
	 * @see #setData(Object)
	 * @return the task due date, if this item has not been created using a 
	 * 	{@link gov.va.med.hds.task.data.ITask} tasks base date will be returned
	 */
	public Date getDate()
	{
		// With task data, the due date replaces the base date.
		return (null != data) ? ((ITask)data).getDueDate() : super.getDate();
	}

	/**
	 * Get this task's due date formatted for output
	 * @return the formatted task due date
	 */
	public String getFormattedDate() 
	{
		Date dueDate = getDate();
		// An empty string stands in when there is no due date.
		return null != dueDate ? dateOutputFormat.format(dueDate) : "";
	}

	public String getTitle() 
	{
		// TODO: format this string for task lines
		return (null != data) ? ((ITask)data).getSubject() : super.getTitle();
	}
	/**
	 * Is this task complete.
	 * Returns the result of the {@link #setData(Object)} comparison.
	 */
	public boolean isComplete()
	{
		// A task is complete once it has a completing user ID.
		return (null != data) ? (null != ((ITask)data).getCompletingUserID()) : super.isComplete();
	}
	
	/**
	 * @return true if the task is rated "High" priority
	 */
	public boolean isCritical()
	{
		// Only the exact, case-sensitive priority "High" counts as critical.
		return (null != data) ? ("High".equals(((ITask)data).getPriority())) : super.isCritical();
	}

	/**
	 * The dirty status of the task.
	 */
	public boolean isDirty() 
	{
		return (null != data) ? (((ITask)data).isDirty()) : super.isDirty();
	}

	/**
	 * Set this item's critical status, higher priority is considered to be more critical
	 */
	public void setCritical(
		String 	itemCriticality
	) 
	{
		super.setCritical("High".equals(itemCriticality));
	}
	
	/**
	 * Setting the data object will affect the item's complete and critical status.
	 */
	public void setData(
		Object data
	) 
	{
		// data must be a non-null ITask. Its priority and completing user are copied into the base
		// critical and complete flags.
		ITask task = ((ITask)data);
		super.setData(task);
		setCritical(task.getPriority());
		super.setComplete(null != task.getCompletingUserID());
	}
}
