/*
 * Holds one course or reservation entry with every value as text. AppointmentBean parses its
 * reservation JSON into a list of these through fastjson, which fills each field by matching JSON
 * keys to the setter names. Course data (ids, name, price, times, validity, deadline) and booking
 * data (reservation id, begin and end time, name, mobile, QQ) share this one class. Any key absent
 * from the JSON leaves its field null.
 */
package com.beldetix.app.bean;

/** 名校课程
 * 
 * 
 */
public class RegistratBean extends BaseBean {
	
	/**
	 * 课程id
	 */
	private String course_id;
	
	
	public void setCourse_id(String course_id){
		this.course_id=course_id;
	}
	public String getCourse_id(){
		return this.course_id;
	}
	
	
	/**
	 * 课程c_id
	 */
	private String c_id;
	
	
	public void setC_id(String c_id){
		this.c_id=c_id;
	}
	public String getC_id(){
		return this.c_id;
	}
	
	
	/**
	 * 课程名字
	 */
	private String course_name;
	
	
	public void setCourse_name(String course_name){
		this.course_name=course_name;
	}
	public String getCourse_name(){
		return this.course_name;
	}
	
	
	/**
	 * 课程标价
	 */
	private String price;
	
	
	/**
	 * price and unit_price are separate text values; nothing here derives one from the other, so
	 * each must come from the data.
	 */
	public void setPrice(String price){
		this.price=price;
	}
	public String getPrice(){
		return this.price;
	}
	
	
	/**
	 * 课次
	 */
	private String times;
	
	
	/**
	 * times is text, so a count such as "12" must be parsed before any arithmetic.
	 */
	public void setTimes(String times){
		this.times=times;
	}
	public String getTimes(){
		return this.times;
	}
	
	
	
	
	/**
	 * 状态
	 */
	private String status;
	
	
	public void setStatus(String status){
		this.status=status;
	}
	public String getStatus(){
		return this.status;
	}
	
	
	/**
	 * 课程描述
	 */
	private String description;
	
	
	public void setDescription(String description){
		this.description=description;
	}
	public String getDescription(){
		return this.description;
	}
	
	
	/**
	 * 适用人群
	 */
	private String for_people;
	
	
	public void setFor_people(String for_people){
		this.for_people=for_people;
	}
	public String getFor_people(){
		return this.for_people;
	}
	
	
	/**
	 * 有效期
	 */
	private String validity;
	
	
	public void setValidity(String validity){
		this.validity=validity;
	}
	public String getValidity(){
		return this.validity;
	}
	
	
	/**
	 * 截至时间
	 */
	private String deadline;
	
	
	public void setDeadline(String deadline){
		this.deadline=deadline;
	}
	public String getDeadline(){
		return this.deadline;
	}
	
	
	/**
	 * 定时时间
	 */
	private String ctime;
	
	
	public void setCtime(String ctime){
		this.ctime=ctime;
	}
	public String getCtime(){
		return this.ctime;
	}
	
	
	/**
	 * 单价
	 */
	private String unit_price;
	
	
	public void setUnit_price(String unit_price){
		this.unit_price=unit_price;
	}
	public String getUnit_price(){
		return this.unit_price;
	}
	
	/**
	 * 约课id
	 */
	private String reservation_id;
	
	
	public String getReservation_id() {
		return reservation_id;
	}
	public void setReservation_id(String reservation_id) {
		this.reservation_id = reservation_id;
	}
	
	/**
	 * begin_time and end_time get no format or order check here, so an end time before the begin
	 * time is stored as given.
	 */
	private String begin_time;
	public String getBegin_time() {
		return begin_time;
	}
	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}
	
	
	private String end_time;
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	
	private String name;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	private String mobile;
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	private String qq;
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	
	/**
	 * is_favourite is text rather than a boolean, so callers compare strings, and null means the
	 * key was absent.
	 */
	private String is_favourite;
	public String getIs_favourite() {
		return is_favourite;
	}
	public void setIs_favourite(String is_favourite) {
		this.is_favourite = is_favourite;
	}	
}
