/*
 * SAX handler that builds a province, city and district tree from region XML. startElement creates
 * the model for each element and endElement attaches it to the enclosing one, so districts must
 * sit inside a city and cities inside a province. getProvinces returns the list once parsing has
 * filled it.
 */
package com.Alnolio.wepost.util;

import com.Alnolio.wepost.model.CityModel;
import com.Alnolio.wepost.model.DistrictModel;
import com.Alnolio.wepost.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RegionXmlHandler extends DefaultHandler {
	private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
    ProvinceModel currentProvince = new ProvinceModel();
    CityModel currentCity = new CityModel();
    DistrictModel currentDistrict = new DistrictModel();
    
	@Override
	public void startDocument() throws SAXException {}
	
	public List<ProvinceModel> getProvinces(){
		return this.provinces;
	}
	
	@Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) 
                        throws SAXException {
		if(qName.equals("province")){
			currentProvince = new ProvinceModel();
			// Names come from the first attribute by position, not by attribute name.
			currentProvince.setName(attributes.getValue(0));
			currentProvince.setCityList(new ArrayList<CityModel>());
		}else if(qName.equals("city")){
			currentCity = new CityModel();
			currentCity.setName(attributes.getValue(0));
			currentCity.setDistrictList(new ArrayList<DistrictModel>());
		}else if(qName.equals("district")){
			currentDistrict = new DistrictModel();
			currentDistrict.setName(attributes.getValue(0));
			// A district's second attribute is taken as its zipcode.
			currentDistrict.setZipcode(attributes.getValue(1));
		}
    }
	
	@Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
		if(qName.equals("district")){
			// Appending on the closing tag means a district joins whichever city was opened most
			// recently.
			currentCity.getDistrictList().add(currentDistrict);
		}else if(qName.equals("city")){
			currentProvince.getCityList().add(currentCity);
		}else if(qName.equals("province")){
			provinces.add(currentProvince);
		}
    }
	
	@Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        
    }
}
