/*
 * Joins three parts into one pet response: a list of PetSpeedBean, the grouped PetListBean, and a
 * list of HatchBean entries. Each part is stored as given, returned by reference, and null until
 * its setter runs.
 */
package com.veldetro.game.bean;

import java.util.List;

public class PetResponseBean {
    private List<PetSpeedBean> speedList;
    private PetListBean petList;
    private List<HatchBean> hatchList;

    public List<HatchBean> getHatchList() {
        return hatchList;
    }

    public void setHatchList(List<HatchBean> hatchList) {
        this.hatchList = hatchList;
    }

    public PetListBean getPetList() {
        return petList;
    }

    public void setPetList(PetListBean petList) {
        this.petList = petList;
    }

    public List<PetSpeedBean> getSpeedList() {
        return speedList;
    }

    public void setSpeedList(List<PetSpeedBean> speedList) {
        this.speedList = speedList;
    }
}
