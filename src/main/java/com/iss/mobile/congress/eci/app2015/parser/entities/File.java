package com.iss.mobile.congress.eci.app2015.parser.entities;

/**
 * A downloadable file (PDF, news text, photo, banner). name is the logical key and the file's name
 * on the device; downloadUrl is the query part "id=N" of the resource address. parentId groups the
 * files: 1 = news text, 2 = venue information PDF, 0 = everything else. Read by Jackson too, so
 * every property has exactly one setter.
 */
public class File {

	private long fileId;
	private long parentId;
	private String downloadUrl;
	private String name;
	private String status;
	private String title;

	public File() {
		super();
	}

	public long getFileId() {
		return fileId;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the title, or the name when the title is null or empty
	 */
	public String getDisplayTitle() {
		if (title != null && title.trim().length() > 0)
			return title;
		return name;
	}

	@Override
	public String toString() {
		return "File [fileId=" + fileId
				+ ", parentId=" + parentId
				+ ", downloadUrl=" + downloadUrl
				+ ", name=" + name
				+ ", status=" + status
				+ ", title=" + title + "]";
	}

}
